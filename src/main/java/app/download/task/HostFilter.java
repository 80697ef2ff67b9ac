package app.download.task;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.download.manager.SettingsStore;

/**
 * The tabs' ad filter: with ad blocking on, a request to one of the listed ad hosts is blocked. The
 * host list is part of the site rules store ("AdHosts", comma-separated). An ad that just filled
 * marks the moment, so that its own requests get through for a while.
 */
public final class HostFilter {
    private static final long SUPPRESS_MILLIS = 3000;
    private static long suppressedUntil;
    private boolean enabled;

    public HostFilter(Application application, boolean enabled) {
        this.enabled = enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static void suppressBriefly() {
        suppressedUntil = System.currentTimeMillis() + SUPPRESS_MILLIS;
    }

    public boolean shouldBlock(Context context, String url) {
        if (!enabled || System.currentTimeMillis() < suppressedUntil || TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String hosts = SettingsStore.prefs(context).getString("AdHosts", "");
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(hosts)) {
            return false;
        }
        for (String blocked : hosts.split(",")) {
            blocked = blocked.trim();
            if (!blocked.isEmpty() && (host.equals(blocked) || host.endsWith("." + blocked))) {
                return true;
            }
        }
        return false;
    }
}
