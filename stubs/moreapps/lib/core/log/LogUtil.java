// Stand-in for the private "more apps" library's log (no served artifact).
package moreapps.lib.core.log;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void log(String message) {
        Log.d("MoreApps", message);
    }
}
