/*
 * Singleton that hands out one shared InterstitialAd and the Handler that ad uses for its
 * timeouts.
 */
package app.ads.interstitial;

import lib.adsdk.core.ads.AdConfig;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;

public class InterstitialAdManager {

    private static InterstitialAdManager instance;
    private InterstitialAd currentAd;
    public Handler handler;

    public InterstitialAdManager() {
    }

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    /**
     * While the current ad is neither finished nor expired, it is reused with the new listener and
     * no new request. Otherwise a new ad is built, after releasing an expired one, and its request
     * starts. The handler is replaced on every call.
     */
    public InterstitialAd requestInterstitial(InterstitialAd.InterstitialListener listener, Activity activity, Handler handler2, ArrayList<AdConfig> items) {
        handler = handler2;
        if (currentAd == null || currentAd.isFinished()) {
            currentAd = new InterstitialAd(activity);
        }else{
            if(currentAd.isExpired()){
                currentAd.release();
                currentAd = new InterstitialAd(activity);
            }else{
                currentAd.setListener(listener);
                return currentAd;
            }
        }

        currentAd.setListener(listener);
        currentAd.requestAds(items);
        return currentAd;
    }

    /**
     * Called from release; the identity check keeps an older ad from clearing a newer one.
     */
    void clearInterstitial(InterstitialAd interstitialAd) {
        if (currentAd == interstitialAd) {
            currentAd = null;
        }
    }

}
