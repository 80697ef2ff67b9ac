package app.base.browser.core.util;

import android.content.Context;
import android.text.TextUtils;

import app.download.config.Analytics;

/**
 * The browser screen's remote flags, read from the app's remote-config store; a flag the config
 * has not delivered gives the default named here.
 */
public final class RemoteConfig {
    private RemoteConfig() {
    }

    private static boolean flag(Context context, String key, boolean defaultValue) {
        return Analytics.getInstance().getBoolean(context, key, defaultValue);
    }

    public static boolean isStatusSaverEnabled(Context context) {
        return flag(context, "status_saver", false);
    }

    /** The script the current tab runs to find media on pages that need one; "" for none. */
    public static String getParseScript(Context context) {
        return Analytics.getInstance().getString(context, "parse_script", "");
    }

    public static boolean isSiteDownloadAllowed(Context context) {
        return flag(context, "site_download", true);
    }

    public static boolean isPrimarySiteAllowed(Context context) {
        return flag(context, "primary_site_download", true);
    }

    public static boolean isSecondarySiteAllowed(Context context) {
        return flag(context, "secondary_site_download", true);
    }

    /** Whether a typed query is followed by a full-screen ad: the config lists the words that are. */
    public static boolean shouldShowAdForUrl(Context context, String query) {
        String words = Analytics.getInstance().getString(context, "ad_query_words", "");
        if (TextUtils.isEmpty(words) || TextUtils.isEmpty(query)) {
            return false;
        }
        for (String word : words.split(",")) {
            if (!TextUtils.isEmpty(word.trim()) && query.toLowerCase().contains(word.trim().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInterstitialEnabled(Context context) {
        return flag(context, "download_interstitial", true);
    }

    public static boolean isReloadButtonEnabled(Context context) {
        return flag(context, "reload_button", false);
    }
}
