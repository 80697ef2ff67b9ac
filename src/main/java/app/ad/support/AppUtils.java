/*
 * Reports whether a package is known to the package manager, logging the name of any package that
 * isn't. The two constants expose the fully qualified class names of DeviceUtils and DeviceInfo.
 */
package app.ad.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppUtils {

    public static final String listenerClassName = DeviceUtils.class.getName();
    public static final String cardClassName = DeviceInfo.class.getName();

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;

        try {
            // GET_UNINSTALLED_PACKAGES also matches packages removed but with data kept, and any
            // throwable here counts as not installed.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Throwable t) {
            // package not found
        }

        if (packageInfo == null) {
            Log.e("AppUtils", "No:" + packageName);

            return false;
        }

        return true;
    }
}
