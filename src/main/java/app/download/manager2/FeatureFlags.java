/*
 * Reports the feature as on for every context; the argument is ignored.
 */
package app.download.manager2;

import android.content.Context;

public class FeatureFlags {
    public static boolean isEnabled(Context context) {
        return true;
    }
}
