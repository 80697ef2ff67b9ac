package app.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/** Facts about this build. */
public final class BuildInfo {
    private BuildInfo() {
    }

    /** True for a debuggable build. */
    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
