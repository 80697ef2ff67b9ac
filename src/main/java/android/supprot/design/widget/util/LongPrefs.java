/*
 * Reads and writes long values in the app's default shared preferences, taking the Context from
 * the AppEnvironment singleton so callers need no Context of their own.
 */
package android.supprot.design.widget.util;

import android.preference.PreferenceManager;
import android.supprot.design.widget.app.AppEnvironment;

public class LongPrefs {
    public static long getLong2(String str, long j) {
        return PreferenceManager.getDefaultSharedPreferences(AppEnvironment.getInstance().getContext()).getLong(str, j);
    }

    public static void putLong2(String str, long j) {
        PreferenceManager.getDefaultSharedPreferences(AppEnvironment.getInstance().getContext()).edit().putLong(str, j).apply();
    }
}
