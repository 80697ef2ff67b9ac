/*
 * Works out once and caches whether the device runs API 30 or later without legacy external
 * storage; both methods return that same answer, and the Context argument plays no part in it.
 */
package app.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

public class StorageAccess {

    /**
     * 0 means not computed yet; 1 means API 30 or later with legacy external storage off; -1 means
     * any other case.
     */
    private static int legacyState = 0;

    public static boolean isLegacyStorage() {
        return isLegacyStorageMode(null);
    }

    public static boolean isLegacyStorageMode(Context context) {
        if (legacyState == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageLegacy()) {
                legacyState = 1;
            } else {
                legacyState = -1;
            }
        }
        return legacyState == 1;
    }
}
