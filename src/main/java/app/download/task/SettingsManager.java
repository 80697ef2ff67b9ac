package app.download.task;

import android.content.Context;

import app.download.config.Analytics;

/**
 * The app's remote-config flags: Utils holds most of them; the ones below are read from the same store.
 */
public class SettingsManager extends Utils {

    public static boolean isCompactLayout(Context context) {
        return Analytics.getInstance().getBoolean(context, "rate_dialog", true);
    }

    public static boolean isNetworkReady(Context context) {
        return Analytics.getInstance().getBoolean(context, "file_log", true);
    }

    public static boolean isTwitterEntryEnabled(Context context) {
        return Analytics.getInstance().getBoolean(context, "twitter_entry", true);
    }

    /** Whether the remote config is asked again each time the network comes back. */
    public static boolean isFontLarge(Context context) {
        return Analytics.getInstance().getBoolean(context, "refresh_on_network", false);
    }

    public static boolean isFeedbackActivityEnabled(Context context) {
        return Analytics.getInstance().getBoolean(context, "feedback_screen", false);
    }

    /** Whether the tabs send the X-Requested-With header with the app's name (remote flag, off by default). */
    public static boolean isTrackingEnabled(Context context) {
        return Analytics.getInstance().getBoolean(context, "requested_with_header", false);
    }

    /** Whether a link no app can open and that is not a web address is dropped (remote flag, off by default). */
    public static boolean isCloseOnTap(Context context) {
        return Analytics.getInstance().getBoolean(context, "drop_unhandled_links", false);
    }

    /** Whether the splash stands in for the Twitter help screen (remote flag, off by default). */
    public static boolean isSplashShown(Context context) {
        return Analytics.getInstance().getBoolean(context, "splash_for_twitter_help", false);
    }

    /** Whether partial (range) media requests of a page are recorded as they pass (remote flag, off by default). */
    public static boolean isSearchEnabled(Context context) {
        return Analytics.getInstance().getBoolean(context, "record_range_requests", false);
    }

    /** Whether the full-screen tip is offered on the site rules' tip host (remote flag, off by default). */
    public static boolean isFullscreenMode(Context context) {
        return Analytics.getInstance().getBoolean(context, "fullscreen_tip", false);
    }

    public static boolean isShowAds(Context context) {
        return Analytics.getInstance().getBoolean(context, "show_ads", true);
    }

    /** Whether the launch shows the splash with its ad. */
    public static boolean isFirstRun(Context context) {
        return Analytics.getInstance().getBoolean(context, "show_splash", true);
    }

    /** The auto-update flag, read where the splash ads are built. */
    public static boolean isAutoUpdate(Context context) {
        return isMobileAutoUpdate(context);
    }

    /** Whether app-open ads are loaded when a screen comes up. */
    public static boolean isRemoteConfigOn(Context context) {
        return Analytics.getInstance().getBoolean(context, "open_ad", true);
    }

    public static String getDefaultChannel(Context context) {
        return Analytics.getInstance().getString(context, "promo_apps", "");
    }

    public static String getUserAgent2(Context context) {
        return Analytics.getInstance().getString(context, "homepage_hosts", "");
    }

    /** 0: ads user; 1: remove-ads plan dialog; 2: plan-B screen; -1: no billing. */
    public static int getUserType(Context context) {
        return Analytics.getInstance().getInt(context, "user_type", 0);
    }

    /** Whether the notification-permission sheets may be offered. */
    public static boolean isEnabledDefault(Context context) {
        return Analytics.getInstance().getBoolean(context, "notify_prompt", true);
    }

    /** Whether the file-transfer promotion sheet may be offered. */
    public static boolean isTipsShown(Context context) {
        return Analytics.getInstance().getBoolean(context, "inshare_prompt", true);
    }

    public static String getInshareImageUrl(Context context) {
        return Analytics.getInstance().getString(context, "inshare_image", "");
    }

    /** The download-error rule for a page's host; 0 when none is set. */
    public static int getRuleValue(Context context, String url) {
        return Analytics.getInstance().getInt(context, "error_rule_" + AppUtils.getHost2(url), 0);
    }

    /** A remote text, else the given string resource. */
    public static String loadString(Context context, int resId, String key) {
        return Analytics.getInstance().getString(context, key, context.getString(resId));
    }

    /** Whether the page's site gets the extra request header: its host is in the remote host list. */
    public static boolean readSetting(Context context, String pageUrl) {
        return matchesHostList(context, pageUrl);
    }
}
