/*
 * Holds at most one AdSession for a full-screen ad and decides by timing when to load and show it.
 * loadAd gives up when ads are turned off or the shared interval since the last shown ad has not
 * passed. It also gives up while an ad is ready or a load is still running, and otherwise starts a
 * new session from the given configurations. isAdReady throws away a loaded ad that is older than
 * getTimeoutLimit. showAd then shows the ad and stores the show time in AppSettings. Error and
 * close callbacks destroy the session so the next loadAd starts fresh.
 */
package android.supprot.design.widgit.open_ad;

import ads.WebViewWarmer;

import app.download.task.AppSettings;
import app.download.task.SettingsManager;
import app.download.task.StatsReporter;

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

public class BaseAdManager extends WebViewWarmer {

    private AdSession loader;
    /**
     * Set when the session reports loaded and reset to 0 by showAd. isAdReady measures the ad's
     * age from it.
     */
    private long lastShownTime;
    /**
     * Records when the latest session started loading, which lets shouldSkipLoad give up on a load
     * that never finishes.
     */
    private long lastLoadTime;

    public void dismissAd(Activity activity){
        if (loader == null){
            return;
        }

        loader.destroy(activity);
        loader = null;
    }

    public void loadAd(Activity activity, ArrayList<AdConfig> ads) {

        if (activity == null){
            return;
        }

        if (AppSettings.getInstance(activity).getNoAdsState() != 0){
            return;
        }

        if (!isIntervalElapsed(activity)){
            return;
        }

        if (shouldSkipLoad(activity)){
            return;
        }

        AdRequest adQueue = new AdRequest(new LoaderEventListener() {
            @Override
            public void onAdClicked(Context context) {

            }

            @Override
            public void onAdError(Context context, AdError error) {

                // Clearing the session here stops shouldSkipLoad from blocking the next load.
                dismissAd(activity);

            }

            @Override
            public void onAdLoaded(Context context) {

                lastShownTime = System.currentTimeMillis();
            }

            @Override
            public void onAdClosed(Context context) {

                releaseWebView();
                dismissAd(activity);
            }
        });

        adQueue.addAll(ads);

        loader = new AdSession();
        loader.load(activity, adQueue, true);

        lastLoadTime = System.currentTimeMillis();
    }

    private boolean isIntervalElapsed(Context context) {
        int requestTimeout = SettingsManager.getRequestTimeout(context);

        if (AppSettings.getInstance(context).useShortAdInterval()) {
            requestTimeout = 5000;
        }

        // Uses a strict comparison against the show time kept in AppSettings, which
        // SplashAdManager also writes, so an ad of either kind delays both. For example, a 30000
        // ms timeout with the last ad shown 20000 ms ago returns false.
        return System.currentTimeMillis() - AppSettings.getInstance(context).getLastAdShownTime() > requestTimeout;
    }

    private boolean shouldSkipLoad(Activity activity) {
        if (isAdReady(activity)) {
            return true;
        }

        // A session still not ready long after loading began is dropped and loading proceeds. For
        // example, with getMaxRows returning 60000 and a load started 70000 ms ago, the session is
        // destroyed.
        if (lastLoadTime != 0 &&
                System.currentTimeMillis() - lastLoadTime > SettingsManager.getMaxRows(activity)) {
            dismissAd(activity);
            return false;
        }
        // A session still in flight blocks a second load.
        return loader != null;
    }
    
    public boolean isAdReady(Activity activity){

        if (loader != null && loader.isReady()){

            // A value of 0 means no load has been reported since the last show, so no age check
            // applies. An expired ad is reported as an event, destroyed, and treated as not ready.
            if (lastShownTime != 0 &&
                    System.currentTimeMillis() - lastShownTime > SettingsManager.getTimeoutLimit(activity)) {
                StatsReporter.sendEvent(
                        activity,
                        StringDecoder.decode(""),
                        getClass().getName()
                );
                dismissAd(activity);
                return false;
            }
            return true;
        }
        return false;
    }
    
    public void showAd(Activity activity){

        if (activity == null){
            return;
        }

        if (AppSettings.getInstance(activity).getNoAdsState() != 0){
            return;
        }

        if (!isAdReady(activity)){
            return;
        }

        // The callback ignores the result flag. It warms the web view and stores the show time,
        // which restarts the interval checked by both managers.
        loader.show(activity, new TimedCallbackHost.ResultCallback() {
            @Override
            public void onResult(boolean b) {

                warmUp(activity);

                AppSettings.getInstance(activity).setLastAdShownTime(System.currentTimeMillis());
                AppSettings.getInstance(activity).onAdShown(activity);
            }
        });

        // Reset once a show is requested, so later isAdReady calls skip the age check for this
        // session.
        lastShownTime = 0;
    }
}
