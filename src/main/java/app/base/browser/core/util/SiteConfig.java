package app.base.browser.core.util;

import android.content.Context;
import android.text.TextUtils;

import app.download.manager.SettingsStore;

/**
 * Site rules of the download button: the site whose pages get the status-saver tip, the site
 * downloads are refused on, and clipboard text that is not taken as a link. The values were
 * shipped with the app and are not in this source; they are read from the site rules store
 * (SettingsStore) under "StatusDomain", "BlockedDomain" and "IgnoredClipPattern".
 */
public class SiteConfig {
    private static final SiteConfig instance = new SiteConfig();

    public static SiteConfig getInstance() {
        return instance;
    }

    private static String get(Context context, String key) {
        return SettingsStore.prefs(context).getString(key, "");
    }

    public String getStatusDomain(Context context) {
        return get(context, "StatusDomain");
    }

    public String getBlockedDomain(Context context) {
        return get(context, "BlockedDomain");
    }

    public boolean isIgnoredText(Context context, String text) {
        String pattern = get(context, "IgnoredClipPattern");
        return !TextUtils.isEmpty(pattern) && text != null && text.toLowerCase().matches(pattern);
    }
}
