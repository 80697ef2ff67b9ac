/*
 * Decides when a splash ad may be loaded and shown, using the time since the last ad display, a
 * display-state setting and a first-run check, and reports results to a StateListener and an
 * optional AdListener. A single shared instance comes from getInstance. preloadAd calls warmUp and
 * then loadAd, whose loader listener handles the error, shown and closed events of a new
 * AdSession. showAd later waits up to 3000 ms for that session and tells the caller true or false.
 * The callback field is shared between showAd and the loader listener, and it is cleared after an
 * error or a close.
 */
package ads;

import app.callbacks.StateListener;
import app.download.task.AdEventTracker;
import app.download.task.AppSettings;
import app.download.task.SettingsManager;
import lib.adsdk.core.ads.AdConfig;
import lib.adsdk.core.ads.AdError;
import lib.adsdk.core.ads.callback.TimedCallbackHost;
import lib.adsdk.core.ads.listener.LoaderEventListener;
import lib.adsdk.core.ads.session.AdSession;
import com.orhanobut.logger.Logger;
import lib.request.core.AdRequest;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import text.codec.core.StringDecoder;

public class SplashAdManager extends TimedAdHolder {
    /**
     * Set by showAd and read by the close handler. It is nulled after an error or close, so a
     * later event cannot notify a caller that has already finished.
     */
    private StateListener callback;
    private static SplashAdManager instance;
    private AdListener listener;

    /**
     * Synchronized so that two threads calling this for the first time cannot create two
     * instances.
     */
    public static synchronized SplashAdManager getInstance() {
        if (instance == null) {
            instance = new SplashAdManager();
        }
        return instance;
    }

    /**
     * Puts every entry of configList into one AdRequest, then replaces activeAd with a fresh
     * AdSession, so any session held there before is no longer referenced by this class.
     */
    private void loadAd(final Activity activity, ArrayList<AdConfig> configList) {
        AdRequest group = new AdRequest(new LoaderEventListener() {
            @Override
            public void onAdLoaded(Context context) {
                ((AdEventTracker) null).track();
            }

            @Override
            public void onAdError(Context context, AdError error) {
                // After an error the ad is destroyed and the callback dropped. Only the AdListener
                // hears about it, as a dismissal; the StateListener gets no call here.
                destroyAd(activity);
                callback = null;
                if (listener != null) {
                    listener.onAdDismissed();
                }
                
            }

            @Override
            public void onAdShown(Context context) {
                if (listener != null) {
                    listener.onAdShown();
                }
                // Load time is stamped when the ad is displayed, and showAd's result handler sets
                // it back to 0.
                setLoadTime(System.currentTimeMillis());
            }

            @Override
            public void onAdClosed(Context context) {
                // Close order: notify the waiting caller first, then destroy the ad, clear the
                // callback and release the web view.
                if (callback != null) {
                    callback.onDone();                }
                destroyAd(activity);
                callback = null;
                releaseWebView();
            }

        });
        group.addAll(configList);
        activeAd = new AdSession();
        activeAd.load(activity, group, true);
        // Show time is recorded when the load is requested, not when the ad actually appears, and
        // isAdExpired measures from this value.
        setLastShowTime(System.currentTimeMillis());
    }

    public interface AdListener {
        void onAdShown();

        void onAdDismissed();
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void showAd(final Activity activity, final StateListener callback) {
        // Stored before the checks, so the callback stays set even on the early false return
        // below.
        this.callback = callback;
        // Returns false without showing when there is no activity, when the timeout has not passed
        // since the last show, or when the display state is non-zero. Example: with a 5000 ms
        // timeout and a last show 3000 ms ago, isAdExpired is false and the caller gets false.
        if (activity == null || !isAdExpired(activity) || AppSettings.getInstance(activity).getAdDisplayState() != 0) {
            if(callback != null ) {
                callback.onStateChanged(false);
                
            }
            return;
        }
        try {
            if (isAdValid(activity)) {
                setClosePending(true);
                // Waits at most 3000 ms. On success it calls warmUp and reports true; on failure
                // it reports false; in both cases the load time is reset to 0.
                activeAd.awaitReady(activity, new TimedCallbackHost.ResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            warmUp(activity);
                            Logger.d(StringDecoder.decode(""), new Object[0]);

                            if (callback != null) {
                                callback.onStateChanged(true);
                            }
                        }else {
                            if( callback != null ) {
                                callback.onStateChanged(false);
                            }
                        }
                        setLoadTime(0);
                    }
                }, false, 3000);

                // Recorded as soon as the wait has started, before its result is known.
                recordAdTime(activity, System.currentTimeMillis());
            } else {
                if (callback != null) {
                    callback.onStateChanged(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception still reports false, so the caller is never left without an answer.
            if (callback != null) {
                callback.onStateChanged(false);
            }
        }
    }


    public void preloadAd(final Activity activity, ArrayList<AdConfig> cpcCListMap) {
        // Loads only on first run, after the timeout, and with display state 0. If showIfReady
        // returns true, an existing ad is used and no new load starts.
        if (SettingsManager.isFirstRun(activity) && isAdExpired(activity) && AppSettings.getInstance(activity).getAdDisplayState() == 0) {
            if (showIfReady(activity)) {
                return;
            }
            warmUp(activity);
            loadAd(activity, cpcCListMap);
        }
    }

    /**
     * True when the time since the last show exceeds the session timeout. Fast mode fixes the
     * timeout at 5000 ms. Example: last show at 10,000 and now 16,000 gives 6000 > 5000, so true.
     */
    public boolean isAdExpired(Context context) {
        int timeout = SettingsManager.getSessionTimeout(context);
        if (AppSettings.getInstance(context).isFastAdEnabled()) {
            timeout = 5000;
        }
        return System.currentTimeMillis() - AppSettings.getInstance(context).getLastAdShowTime() > timeout;
    }
}
