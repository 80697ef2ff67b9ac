/*
 * Base for full-screen ad loaders: loadWithItems fetches an ad session and showAd later presents
 * it. Both read the app's ad state and act only when it is 0. loadWithItems also needs the
 * subclass's isIntervalPassed to return true. The shared callback field carries the listener from
 * showAd to the close event of the request built in loadWithItems, which calls onDone and then
 * tears the session down. The load time, last show time and close-pending flag inherited from
 * TimedAdHolder link the two paths.
 */
package ads;

import app.download.task.AppSettings;
import app.download.task.HostFilter;
import app.callbacks.StateListener;

import lib.request.core.AdRequest;
import lib.adsdk.core.ads.AdConfig;
import lib.adsdk.core.ads.AdError;
import lib.adsdk.core.ads.session.AdSession;
import lib.adsdk.core.ads.listener.LoaderEventListener;
import lib.adsdk.core.ads.callback.TimedCallbackHost;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

public abstract class AbstractAdLoader extends TimedAdHolder {

    /**
     * Time of the last showAd call that passed the debounce check; a repeat call within 500 ms of
     * it is rejected.
     */
    private long lastRequestTime;

    /**
     * Listener of the showAd call in flight, read on ad close to call onDone. It is cleared on
     * each failure path so a later close does not reach a stale listener.
     */
    private StateListener callback;

    public abstract boolean isIntervalPassed(Context context);

    /**
     * Reports false at once when called within 500 ms of the previous accepted call, for example
     * at 1000 and then at 1300. Otherwise it waits up to 3000 ms for the session to become ready
     * and reports the outcome to the listener.
     */
    public void showAd(Activity activity, StateListener listener) {
        callback = listener;
        if (System.currentTimeMillis() - lastRequestTime < 500) {
            if (listener != null) {
                listener.onStateChanged(false);
            }
            callback = null;
            return;
        }
        lastRequestTime = System.currentTimeMillis();
        if (activity != null) {
            int adState = AppSettings.getInstance(activity).getAdState();
            if (adState == 0) {
                try {
                    if (isAdValid(activity)) {
                        // Marks the session as used, so the next showIfReady destroys it and a
                        // fresh one gets loaded.
                        setClosePending(true);
                        activeAd.awaitReady(activity, new TimedCallbackHost.ResultCallback() {
                            @Override
                            public void onResult(boolean success) {
                                if (success) {
                                    warmUp(activity);
                                    if (listener != null) {
                                        listener.onStateChanged(true);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onStateChanged(false);
                                    }
                                    callback = null;
                                }
                                // Clears the load time on either outcome, so isAdValid no longer
                                // expires this session by age.
                                setLoadTime(0);
                            }
                        }, false, 3000);
                        // Stores the attempt time in app settings as soon as the wait starts, not
                        // when the result arrives; IntervalAdLoader measures its interval from
                        // this value.
                        recordAdTime(activity, System.currentTimeMillis());
                        return;
                    }
                    if (listener != null) {
                        listener.onStateChanged(false);
                        callback = null;
                    }
                    return;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    if (listener != null) {
                        listener.onStateChanged(false);
                        callback = null;
                    }
                    return;
                }
            }
        }
        if (listener != null) {
            listener.onStateChanged(false);
        }
        callback = null;
    }

    /**
     * Starts a new session only when the interval has passed, the ad state is 0 and showIfReady
     * finds no usable session; a held session makes it return without loading.
     */
    public void loadWithItems(Activity activity, ArrayList<AdConfig> items) {
        if (isIntervalPassed(activity)) {
            int adState = AppSettings.getInstance(activity).getAdState();
            if (adState == 0) {
                if (showIfReady(activity)) {
                    return;
                }
                warmUp(activity);
                AdRequest request = new AdRequest(new LoaderEventListener() {
                    @Override
                    public void onAdLoaded(Context context) {
                        HostFilter.suppressBriefly();
                    }

                    @Override
                    public void onAdError(Context context, AdError adError) {
                        destroyAd(activity);
                        callback = null;
                    }

                    @Override
                    public void onAdShown(Context context) {
                        // Stamps the load time when the ad is shown, starting the age window that
                        // isAdValid checks.
                        setLoadTime(System.currentTimeMillis());
                    }

                    @Override
                    public void onAdClosed(Context context) {
                        // Calls onDone on the listener stored by showAd, then frees the session
                        // and the warmed WebView.
                        if (callback != null) {
                            callback.onDone();
                            callback = null;
                        }
                        destroyAd(activity);
                        callback = null;
                        releaseWebView();
                    }
                });
                request.addAll(items);
                activeAd = new AdSession();
                activeAd.load(activity, request, true);
                // Records the request time, which showIfReady compares against
                // SettingsManager.getMaxRows to drop a session that has been pending too long.
                setLastShowTime(System.currentTimeMillis());
            }
        }
    }
}
