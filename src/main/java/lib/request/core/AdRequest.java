package lib.request.core;

import lib.adsdk.core.ads.AdConfig;
import lib.adsdk.core.ads.listener.AdEventListener;

import java.util.ArrayList;

/** An ordered ad list for one load, with the listener that hears how the load goes. */
public class AdRequest {
    private final AdEventListener listener;
    private final ArrayList<AdConfig> configs = new ArrayList<>();

    public AdRequest(AdEventListener listener) {
        this.listener = listener;
    }

    public void addAll(ArrayList<AdConfig> items) {
        if (items != null) {
            configs.addAll(items);
        }
    }

    public AdEventListener getListener() {
        return listener;
    }

    public ArrayList<AdConfig> getConfigs() {
        return configs;
    }
}
