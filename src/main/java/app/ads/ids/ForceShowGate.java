/*
 * Answers whether ads are force-shown. shouldForceShow returns true whenever isAdsAllowed does,
 * and only otherwise falls back to the preference flag read by readForceShowFlag.
 */
package app.ads.ids;

import android.content.Context;

import app.ads.prefs.PreferenceHelper;

/**
 * Decides whether ads are force-shown, caching the "ad_force_show" preference.
 */

public class ForceShowGate {

    // 0 = not read yet, 1 = enabled, -1 = disabled
    private static int forceShowState = 0;

    public static boolean isAdsAllowed() {
        return true;
    }

    private static boolean readForceShowFlag(Context context) {
        // A failed read leaves the state at 0, so the next call tries the preference again.
        if (forceShowState == 0) {
            try {
                forceShowState = PreferenceHelper.getBoolean(context, "ad_force_show", false) ? 1 : -1;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return forceShowState == 1;
    }

    public static boolean shouldForceShow(Context context) {
        if (isAdsAllowed()) return true;
        return readForceShowFlag(context);
    }

}
