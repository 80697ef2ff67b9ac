/*
 * Loads a Google Mobile Ads interstitial for the unit id in the config and hands it out once
 * through show. load checks its inputs, waits for AdUnitIds.initSdk to report, then calls
 * InterstitialAd.load. The loaded ad lives in the interstitial field under the inherited lock,
 * which isReady, show and destroy also take. Clicks, impressions and dismissals go to the
 * MediationListener given to that load. show takes the ad out of the field before showing it, so
 * each loaded ad is shown at most once and a new load is needed for the next one.
 */
package ads.admob;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.ad.core.mediation.adapter.InterstitialAdapter;
import app.ads.queue.AdUnitIds;
import app.report.ErrorReporter;
import lib.adsdk.core.ads.AdConfig;
import lib.adsdk.core.ads.AdError;

/** Adapter of the AdMob interstitial ("a-i" keys): loads the config's unit id, shows it on demand. */
public class AdMobInterstitialAdapter extends InterstitialAdapter {
    /**
     * Empty until load gets past its argument checks, so getName before a successful check formats
     * the empty string.
     */
    private String unitId = "";
    /**
     * Written only by the load callback and cleared by show and destroy; every read and write
     * holds lock.
     */
    private InterstitialAd interstitial;

    @Override
    public String getName() {
        return "AdMobInterstitial@" + formatId(unitId);
    }

    @Override
    public void load(Activity activity, AdConfig config, MediationListener listener) {
        // A null listener throws instead of failing through a callback, since there would be no
        // one to report the failure to.
        if (listener == null) {
            throw new IllegalArgumentException("AdMobInterstitial:Please check MediationListener is right.");
        }
        // A missing activity, config or params, or an empty id, fails at once through the listener
        // without reaching the SDK.
        if (activity == null || config == null || config.getParams() == null || TextUtils.isEmpty(config.getParams().getId())) {
            listener.onAdLoadFailed(activity, new AdError("AdMobInterstitial:Please check params is right."));
            return;
        }
        // Stored before SDK init, so getName shows this unit even when init or the load later
        // fails.
        unitId = config.getParams().getId();
        // The config's skip_init extra is forwarded unchanged to AdUnitIds.initSdk.
        boolean skipInit = config.getParams().getExtras().getBoolean("skip_init");
        AdUnitIds.initSdk(activity, skipInit, initialized -> {
            // When init reports false the load fails and no ad request is made.
            if (!initialized) {
                listener.onAdLoadFailed(activity, new AdError("AdMobInterstitial:Admob has not been inited or is initing"));
                return;
            }
            InterstitialAd.load(activity.getApplicationContext(), unitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    // The ad is stored before listener.onAdLoaded, so isReady already returns true
                    // when the mediation layer hears of the load.
                    synchronized (lock) {
                        interstitial = ad;
                    }
                    // Only click, impression and dismissal are overridden; the other
                    // FullScreenContentCallback methods keep their empty defaults and reach no
                    // listener.
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            listener.onAdClicked(activity);
                        }

                        @Override
                        public void onAdImpression() {
                            listener.onAdImpression(activity);
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            listener.onAdClosed(activity);
                        }
                    });
                    listener.onAdLoaded(activity, null);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // The error reporter gets both the code and the message, while the listener's
                    // AdError carries only the message.
                    ErrorReporter.getInstance().log(activity, "AdMobInterstitial:onAdFailedToLoad " + error.getCode() + " " + error.getMessage());
                    listener.onAdLoadFailed(activity, new AdError("AdMobInterstitial:onAdFailedToLoad " + error.getMessage()));
                }
            });
        });
    }

    @Override
    public boolean isReady() {
        synchronized (lock) {
            return interstitial != null;
        }
    }

    @Override
    public void show(Activity activity, ShowListener listener) {
        InterstitialAd ad;
        // Reading and clearing the field in one locked step means two show calls cannot both get
        // the same ad.
        synchronized (lock) {
            ad = interstitial;
            interstitial = null;
        }
        if (ad != null && activity != null) {
            ad.show(activity);
        }
        // The result is true only when an ad was held and the activity was non-null. With no prior
        // load it is false, and an ad taken out while activity is null is dropped and also reports
        // false.
        if (listener != null) {
            listener.onShowResult(ad != null && activity != null);
        }
    }

    @Override
    public void destroy(Activity activity) {
        synchronized (lock) {
            // Drops the held ad under the lock; the activity argument is not used.
            interstitial = null;
        }
    }
}
