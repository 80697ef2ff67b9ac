package app.ad.support;

import android.app.Activity;

import app.ad.core.mediation.adapter.MediationAdapter;
import lib.adsdk.core.ads.AdConfig;
import lib.adsdk.core.ads.AdError;

/** Adapter of the in-house native card ads. No in-house campaign is configured, so it never fills. */
public class DeviceInfo extends MediationAdapter {
    @Override
    public String getName() {
        return "DeviceInfo";
    }

    @Override
    public void load(Activity activity, AdConfig config, MediationListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("DeviceInfo:Please check MediationListener is right.");
        }
        listener.onAdLoadFailed(activity, new AdError("DeviceInfo:no in-house ad"));
    }

    @Override
    public void destroy(Activity activity) {
    }
}
