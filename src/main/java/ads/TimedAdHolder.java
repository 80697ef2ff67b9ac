/*
 * Holds one ad session with its load time, last show time and close-pending flag, and decides
 * whether that session can still be used. isAdValid expires a ready session older than
 * getShowTimeout. showIfReady also discards a session marked for close, or one still pending past
 * the SettingsManager.getMaxRows limit.
 */
package ads;

import app.download.task.CrashLogger;
import app.download.task.StatsReporter;
import app.download.task.SettingsManager;
import lib.adsdk.core.ads.session.AdSession;
import text.codec.core.StringDecoder;

import android.app.Activity;
import android.content.Context;

public class TimedAdHolder extends WebViewWarmer {

    protected AdSession activeAd;

    private long loadTime;

    private long lastShowTime;

    private boolean closePending;

    protected void setLoadTime(long timePeriod) {
        loadTime = timePeriod;
    }

    public void destroyAd(Activity activity) {
        if (activeAd != null) {
            activeAd.destroy(activity);
            activeAd = null;
        }
    }

    protected void setClosePending(boolean pending) {
        closePending = pending;
    }

    public long getShowTimeout(Context context) {
        return SettingsManager.getIntervalMillis(context);
    }

    protected void setLastShowTime(long timePeriod) {
        lastShowTime = timePeriod;
    }

    /**
     * A load time of 0 means no age limit. Otherwise, a ready session older than getShowTimeout is
     * reported, destroyed and treated as invalid.
     */
    public boolean isAdValid(Activity activity) {
        if (activeAd != null) {
            if (activeAd.isReady()) {
                if (!(loadTime == 0 || System.currentTimeMillis() - loadTime <= getShowTimeout(activity))) {
                    StatsReporter.sendEvent(activity, StringDecoder.decode(""), getClass().getName());
                    destroyAd(activity);
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for a valid session, or for one still loading within the limit since
     * lastShowTime; a lastShowTime of 0 skips the limit. A close-pending session is destroyed and
     * the flag reset.
     */
    public boolean showIfReady(Activity activity) {
        boolean loaded = false;
        if (closePending) {
            destroyAd(activity);
            closePending = false;
            return false;
        } else if (isAdValid(activity)) {
            return true;
        } else {
            if (!(lastShowTime == 0 || System.currentTimeMillis() - lastShowTime <= SettingsManager.getMaxRows(activity))) {
                destroyAd(activity);
                return false;
            }
            if (activeAd != null) {
                loaded = true;
                CrashLogger.log(activity, getClass().getName() + StringDecoder.decode(""));
            }
            return loaded;
        }
    }

}
