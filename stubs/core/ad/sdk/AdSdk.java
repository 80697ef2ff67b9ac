// Stand-in for the ad SDK the browser screen starts (server, placements, consent): no ad network is called.
package core.ad.sdk;

import android.app.Activity;
import android.content.Context;

public final class AdSdk {
    private static Config config;

    private AdSdk() {
    }

    public static class Config {
        public String serverUrl;
        public String placements;
        public boolean debug;
    }

    public static void init(Context context, Config adConfig) {
        config = adConfig;
    }

    /** No consent form is part of this stand-in: nothing is shown, so the caller goes on. */
    public static boolean showConsentDialog(Activity activity, String settingsPath, boolean force) {
        return false;
    }
}
