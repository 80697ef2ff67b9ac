package ads.core.mediation;

import android.content.Context;

/** Switches of the ad SDK: debug logging, and whether the SDK has been set up in this process. */
public final class AdSettings {
    public static boolean debug;
    static boolean enabled;

    private AdSettings() {
    }

    public static boolean isEnabled(Context context) {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
