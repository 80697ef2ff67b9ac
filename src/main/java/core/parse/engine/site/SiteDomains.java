package core.parse.engine.site;

import android.content.Context;

import app.download.manager.SettingsStore;

/**
 * Hosts the browser screen treats apart, from the site rules store (SettingsStore): the two video
 * sites of the media finder, the site whose comment pages share their video page's results, and
 * the sites that need a login first ("CommentsSite", "LoginSite", "LoginSiteAlt").
 */
public final class SiteDomains {
    private SiteDomains() {
    }

    public static String getCommentsSite(Context context) {
        return SettingsStore.prefs(context).getString("CommentsSite", "");
    }

    public static String getPrimaryVideoSite(Context context) {
        return SettingsStore.getPrimaryVideoHost(context);
    }

    public static String getSecondaryVideoSite(Context context) {
        return SettingsStore.getSecondaryVideoHost(context);
    }

    public static String getLoginSite(Context context) {
        return SettingsStore.prefs(context).getString("LoginSite", "");
    }

    public static String getLoginSiteAlt(Context context) {
        return SettingsStore.prefs(context).getString("LoginSiteAlt", "");
    }
}
