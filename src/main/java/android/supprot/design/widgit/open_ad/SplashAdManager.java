/*
 * Manages the single splash-ad session in the same way as BaseAdManager, but reports outcomes to
 * its callers. loadAd is gated by the no-ads state, the shared interval and shouldBlockShow. Its
 * listener's loadAd fires when the ad loads, and onAdDisplayed fires when loading fails. showAd
 * answers false through ResultCallback whenever it cannot show. Otherwise it passes on the
 * session's result after recording the show time, and it sets pendingShow so the next loadAd
 * discards the shown session. Ready ads here never expire by age.
 */
package android.supprot.design.widgit.open_ad;

import ads.WebViewWarmer;

import app.download.task.AppSettings;
import app.download.task.CrashLogger;
import app.download.task.SettingsManager;

import lib.adsdk.core.ads.AdConfig;
import lib.adsdk.core.ads.AdError;
import lib.adsdk.core.ads.callback.TimedCallbackHost;
import lib.adsdk.core.ads.listener.LoaderEventListener;
import lib.adsdk.core.ads.session.AdSession;
import lib.request.core.AdRequest;

import text.codec.core.StringDecoder;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

public class SplashAdManager extends WebViewWarmer {
    private static SplashAdManager instance;
    private AdSession loader;
    private long lastLoadTime;
    /**
     * Set once a show is requested. The next shouldBlockShow destroys that session and clears the
     * flag, so a shown ad never blocks a new load.
     */
    private boolean pendingShow;

    public static synchronized SplashAdManager getInstance() {
        if (instance == null) {
            instance = new SplashAdManager();
        }
        return instance;
    }

    public void dismissAd(Activity activity) {
        if (loader != null) {
            loader.destroy(activity);
            loader = null;
        }
    }

    public void showAd(Activity activity, ResultCallback callback) {
        if (activity == null || AppSettings.getInstance(activity).getNoAdsState() != 0) {
            // Every path that refuses to show still calls the callback with false, so a caller
            // waiting on the result always gets an answer here.
            if (callback != null) callback.onResult(false);
            return;
        }

        if (!isIntervalElapsed(activity)) {
            if (callback != null) callback.onResult(false);
            return;
        }

        // Only a non-null session is required at this point; isAdReady is not consulted.
        if (loader != null) {
            loader.show(activity, new TimedCallbackHost.ResultCallback() {
                @Override
                public void onResult(boolean success) {
                    warmUp(activity);
                    AppSettings.getInstance(activity).setLastAdShownTime(System.currentTimeMillis());
                    AppSettings.getInstance(activity).onAdShown(activity);
                    // Show time and ad bookkeeping are stored first, and then the session's own
                    // success flag is passed on to the caller.
                    if (callback != null) callback.onResult(success);
                }
            });
            pendingShow = true;
        } else {
            if (callback != null) callback.onResult(false);
        }

    }

    private boolean isIntervalElapsed(Context context) {
        int requestTimeout = SettingsManager.getRequestTimeout(context);
        if (AppSettings.getInstance(context).useShortAdInterval()) {
            requestTimeout = 5000;
        }

        long currentTime = System.currentTimeMillis();
        long sinceLast = currentTime - AppSettings.getInstance(context).getLastAdShownTime();

        // For example, with the short interval on, an ad last shown at 100000 and a current time
        // of 103000 give 3000, which is not greater than 5000, so the result is false.
        return sinceLast > requestTimeout;
    }

    public void loadAd(Activity activity, ArrayList<AdConfig> configs, AdEventListener listener) {
        if (activity == null || AppSettings.getInstance(activity).getNoAdsState() != 0) return;
        if (!isIntervalElapsed(activity)) return;
        if (shouldBlockShow(activity)) return;


        AdRequest queue = new AdRequest(new LoaderEventListener() {
            @Override
            public void onAdClicked(Context context) {
            }

            @Override
            public void onAdError(Context context, AdError error) {
                // A failed load is reported to the listener through onAdDisplayed before the
                // session is destroyed.
                if (listener != null) listener.onAdDisplayed();
                dismissAd(activity);
            }

            @Override
            public void onAdLoaded(Context context) {
                // The listener's loadAd is its signal that a splash ad is now ready.
                listener.loadAd();
            }

            @Override
            public void onAdClosed(Context context) {
                releaseWebView();
                dismissAd(activity);
            }
        });

        queue.addAll(configs);
        loader = new AdSession();
        loader.load(activity, queue, true);
        lastLoadTime = System.currentTimeMillis();
    }


    public boolean isAdReady() {
        // Unlike BaseAdManager, readiness here has no age limit.
        return loader != null && loader.isReady();
    }

    public interface AdEventListener {
        void onAdDisplayed();

        void loadAd();
    }

    // An ad that has already been shown is discarded so a new one can be loaded.
    private boolean shouldBlockShow(Activity activity) {
        if (pendingShow) {
            dismissAd(activity);
            pendingShow = false;
            // Returns right away, skipping both the readiness check and the stalled-load check
            // below.
            return false;
        }
        if (isAdReady()) {
            return true;
        }

        // As in BaseAdManager, a session loading longer than the getMaxRows value in milliseconds
        // is destroyed and a new load is allowed.
        if (lastLoadTime != 0 &&
                System.currentTimeMillis() - lastLoadTime > SettingsManager.getMaxRows(activity)) {
            dismissAd(activity);
            return false;
        }


        if (loader != null) {
            // A load still in progress is logged under this class's name and blocks the new
            // request.
            CrashLogger.log(activity, SplashAdManager.class.getName()+StringDecoder.decode(""));
            return true;
        } else {
            return  false;
        }
    }


    /**
     * Separate from TimedCallbackHost.ResultCallback; callers of showAd implement this interface.
     */
    public interface ResultCallback {
        void onResult(boolean success);
    }
}
