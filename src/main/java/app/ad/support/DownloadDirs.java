/*
 * Appends one in-house entry, with unit id "s" and request key "n", to a queue; the native and
 * banner entries differ only in adapter type.
 */
package app.ad.support;

import app.ad.core.mediation.AdRequestParams;
import lib.adsdk.core.ads.AdConfig;

import java.util.ArrayList;

/** Queues the in-house ("s") entries, which any slot ("n") may take. */
public final class DownloadDirs {
    private DownloadDirs() {
    }

    public static void addNativeEntries(ArrayList<AdConfig> list, int layoutId) {
        list.add(new AdConfig(AppUtils.cardClassName, "n", params(layoutId)));
    }

    public static void addBannerEntries(ArrayList<AdConfig> list, int layoutId) {
        list.add(new AdConfig(AppUtils.listenerClassName, "n", params(layoutId)));
    }

    private static AdRequestParams params(int layoutId) {
        AdRequestParams params = new AdRequestParams("s");
        // A layout id of 0 means no layout_id extra, so the adapter keeps its own default.
        if (layoutId != 0) {
            params.getExtras().putInt("layout_id", layoutId);
        }
        return params;
    }
}
