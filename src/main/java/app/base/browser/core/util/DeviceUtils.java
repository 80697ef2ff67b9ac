package app.base.browser.core.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.download.manager.SettingsStore;
import app.download.task.AppSettings;
import app.download.task.AppUtils;
import app.download.task.LocaleHelper;

/**
 * Device and site helpers of the browser screen; the general ones (region, keyboard, layout
 * direction, file uri) are AppUtils'. Site lists come from the site rules store (SettingsStore):
 * "MultiSelectSites" (pages whose results open as a list to pick from) and "UnsupportedSites"
 * (pages that get no download button), each a comma-separated list of hosts.
 */
public class DeviceUtils extends AppUtils {

    private static boolean listed(Context context, String key, String url) {
        String hosts = SettingsStore.prefs(context).getString(key, "");
        if (TextUtils.isEmpty(hosts) || TextUtils.isEmpty(url)) {
            return false;
        }
        for (String host : hosts.split(",")) {
            if (!TextUtils.isEmpty(host.trim()) && url.toLowerCase().contains(host.trim().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMultiSelectSite(Context context, String url) {
        return listed(context, "MultiSelectSites", url);
    }

    public static boolean isUnsupportedSite(Context context, String url) {
        return listed(context, "UnsupportedSites", url);
    }

    /** A heap of 64 MB or less: such devices get no address suggestions. */
    public static boolean isLowMemoryDevice() {
        return Runtime.getRuntime().maxMemory() <= 64L * 1024 * 1024;
    }

    /** After a configuration change the chosen language is applied again. */
    public static void refreshResources(Context context) {
        LocaleHelper.setLocale(context, AppSettings.getInstance(context).getLanguage());
    }

    public static int getScreenWidthDp(Context context) {
        return context.getResources().getConfiguration().screenWidthDp;
    }

    public static void applyOpenAnimation(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
