/*
 * Runs one interstitial ad request with its own session, listener and timeout. requestAds posts a
 * 61000 ms timeout on the manager's handler and starts the load; the timeout reports error 10086
 * unless the ad was impressed or the object has finished. SDK events pass to the listener, and an
 * error or close releases the session, marks the object finished and clears it from
 * InterstitialAdManager. showAd presents a loaded ad, and isExpired ages the object out 30 minutes
 * after its impression.
 */
package app.ads.interstitial;

import ads.WebViewWarmer;
import app.download.task.AppSettings;
import app.download.task.StatsReporter;
import app.download.task.HostFilter;
import lib.request.core.AdRequest;
import lib.logging.core.Logger;
import lib.adsdk.core.ads.AdConfig;
import lib.adsdk.core.ads.AdError;
import lib.adsdk.core.ads.session.AdSession;
import lib.adsdk.core.ads.listener.InterstitialEventListener;
import text.codec.core.StringDecoder;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

public class InterstitialAd extends WebViewWarmer {

    /**
     * Activity the session loads in and is destroyed with.
     */
    private Activity activity;
    private InterstitialListener listener;
    private AdSession loader;
    private Runnable timeoutTask;
    /**
     * Time of the impression. It stays 0 until then, which lets the timeout fire and keeps
     * isExpired false.
     */
    private long shownTime;
    /**
     * Set by release; the manager treats a finished object as unusable and builds a new one.
     */
    private boolean finished;
    /**
     * Set when the ad is shown; onAdClosed then skips listener.onAdClosed.
     */
    private boolean adShown;

    InterstitialAd(Activity activity) {
        this.activity = activity;
    }

    /**
     * Cancels the pending timeout, passes the code to the listener and releases the object. The
     * listener is read before release clears it.
     */
    private void notifyError(int errorCode) {
        if (InterstitialAdManager.getInstance().handler != null) {
            InterstitialAdManager.getInstance().handler.removeCallbacks(timeoutTask);
        }
        if (listener != null) {
            listener.onAdFailed(errorCode);
        }
        release();
    }

    /**
     * Loads only when no session exists and the ad state is 0; the WebView is warmed before the
     * request.
     */
    private void loadAds(ArrayList<AdConfig> items) {
        if (loader == null && !isLoaded()) {
            int adState = AppSettings.getInstance(activity).getAdState();
            if (adState == 0) {
                adShown = false;
                warmUp(activity);
                AdRequest request = new AdRequest(new InterstitialEventListener() {
                    @Override
                    public void onAdLoaded(Context context) {
                        Logger.log(StringDecoder.decode(""), new Object[0]);
                        HostFilter.suppressBriefly();
                    }

                    @Override
                    public void onAdError(Context context, AdError adError2) {
                        Logger.log(StringDecoder.decode(""), new Object[0]);
                        // Reports code 10010 for load errors, while the timeout uses 10086.
                        notifyError(10010);
                        release();
                    }

                    @Override
                    public void onAdImpressed(Context context) {
                        Logger.log(StringDecoder.decode(""), new Object[0]);
                        markShown();
                    }

                    @Override
                    public void onAdClosed(Context context) {
                        if (listener != null) {
                            // listener.onAdClosed is called only when no onAdShown came before the
                            // close.
                            if (!adShown) {
                                listener.onAdClosed();
                            }
                        }

                        release();
                        releaseWebView();
                    }

                    @Override
                    public void onAdShown(Context context) {
                        Logger.log(StringDecoder.decode(""), new Object[0]);
                        adShown = true;
                        if (listener != null) {
                            listener.onAdShown();
                        }
                    }
                });
                request.addAll(items);
                loader = new AdSession();
                loader.load(activity, request, true);
            }
        }
    }

    /**
     * Stops the timeout, stamps the impression time used by isExpired, and reports onAdLeftApp.
     */
    private void markShown() {
        if (InterstitialAdManager.getInstance().handler != null) {
            InterstitialAdManager.getInstance().handler.removeCallbacks(timeoutTask);
        }
        shownTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onAdLeftApp();
        }
    }

    /**
     * Clears the listener only if it is the one given, so a caller cannot remove a newer caller's
     * listener.
     */
    public void clearListener(InterstitialListener listener2) {
        if (listener2 == listener) {
            listener = null;
        }
    }

    public void preloadAd(Activity activity2) {
        if (loader != null) {
            loader.preload(activity2);
        }
    }

    /**
     * The timeout task is built once and posted on every call. removeCallbacks on that single task
     * cancels all of its posts together.
     */
    public void requestAds(ArrayList<AdConfig> items) {
        if (timeoutTask == null) {
            // Reports a timeout when nothing was shown before the delay ran out
            timeoutTask = () -> {
                if (!finished && shownTime == 0) {
                    notifyError(10086);
                }

            };

        }
        if (InterstitialAdManager.getInstance().handler != null) {
            // Without a handler, no timeout is scheduled, and only SDK events end the request.
            InterstitialAdManager.getInstance().handler.postDelayed(timeoutTask, 61000);
        }
        loadAds(items);
    }

    /**
     * Marks the object finished, drops the listener so no further callbacks reach it, destroys the
     * session and detaches from the manager.
     */
    public void release() {
        finished = true;
         listener = null;
        if (loader != null) {
            loader.destroy(activity);
            loader = null;
        }
        InterstitialAdManager.getInstance().clearInterstitial(this);
    }

    public void setListener(InterstitialListener listener2) {
        listener = listener2;
    }

    public void resumeAd(Activity activity2) {
        if (loader != null) {
            loader.resume(activity2);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isExpired() {
        // Expired only after an impression and more than 1800000 ms since it; for example, an ad
        // shown at 0 is still fresh at 1800000 and expired at 1800001.
        if (shownTime <= 0 || System.currentTimeMillis() - shownTime <= 1800000) {
            return false;
        }
        return true;
    }

    public boolean isLoaded() {
        return loader != null && loader.isReady();
    }

    /**
     * Presents the ad only with a ready session and an ad state of 0. On success it warms the
     * WebView, calls onAdPresented and reports an event. Returns whether the SDK showed the ad.
     */
    public boolean showAd() {
        boolean shown = false;
        if (activity != null) {
            int adState = AppSettings.getInstance(activity).getAdState();
            if (adState == 0 ) {
                if (isLoaded()) {
                    shown = loader.show(activity);
                    if (shown) {
                        warmUp(activity);
                        if (listener != null) {
                            listener.onAdPresented();
                        }
                        StatsReporter.sendEvent(activity, StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                }
            }
        }
        return shown;
    }

    /**
     * Events forwarded from the ad; onAdFailed carries 10010 for a load error or 10086 for the
     * timeout.
     */
    public interface InterstitialListener {

        void onAdClosed();

        void onAdFailed(int i);

        void onAdShown();

        void onAdPresented();

        void onAdLeftApp();

    }

}
