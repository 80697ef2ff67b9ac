/*
 * Adapts a Smaato interstitial to the mediation framework. load validates its arguments and reads
 * publisher_id and space_id from the request extras. Once SmartAdIds.init reports success,
 * loadInterstitial builds a SomaInterstitial and requests an ad. isReady needs both a non-null
 * interstitial and the loaded flag, which is cleared before each request and set by the SDK's
 * loaded callback; show checks isReady before opening the ad page. SDK events map onto the
 * MediationListener, and show always answers a non-null ShowListener.
 */
package app.ad.smaato;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import net.smaato.ad.api.interstitial.SomaInterstitial;
import net.smaato.ad.api.listener.InterstitialAdListener;

import app.report.ErrorReporter;
import lib.adsdk.core.ads.AdConfig;
import lib.adsdk.core.ads.AdError;
import app.ad.core.mediation.AdRequestParams;
import app.ad.core.mediation.adapter.InterstitialAdapter;
import app.ad.core.mediation.adapter.InterstitialAdapter.ShowListener;
import app.ad.core.mediation.adapter.MediationAdapter.MediationListener;

public class SmaatoInterstitialAdapter extends InterstitialAdapter {

    String publisherId = "";
    String spaceId = "";
    SomaInterstitial interstitial;

    AdRequestParams params;

    // 上一次请求的广告位ID
    String lastSpaceId = "";

    /**
     * Set to false just before each request and to true in onInterstitialLoaded; show and
     * dismissal leave it unchanged.
     */
    boolean loaded =false;

    @Override
    public String getName() {
        // The name carries an empty ID until a load passes validation.
        return "SmaatoInterstitial@" + formatId(lastSpaceId);
    }

    @Override
    public void load(Activity activity, AdConfig adParamObject, final MediationListener listener) {

        ErrorReporter.getInstance().log(activity, "SmaatoInterstitial:load");

        // A missing argument is reported through the listener if there is one; a null listener has
        // nowhere to receive the failure, so the method throws.
        if(activity == null || adParamObject == null || adParamObject.getParams() == null || listener == null){
            if(listener != null){
                listener.onAdLoadFailed(activity, new AdError("SmaatoInterstitial:Please check params is right."));
            }
            else{
                throw new IllegalArgumentException("SmaatoInterstitial:Please check MediationListener is right.");
            }
            return;
        }

        params = adParamObject.getParams();

        // With null extras, both IDs keep the values from an earlier load on this instance.
        if(params.getExtras() != null){
            publisherId = params.getExtras().getString("publisher_id", "");
            spaceId = params.getExtras().getString("space_id", "");
        }

        if(TextUtils.isEmpty(publisherId) || TextUtils.isEmpty(spaceId)){
            if(listener != null){
                listener.onAdLoadFailed(activity, new AdError("SmaatoInterstitial:please check publisher_id and space_id"));
            }else{
                throw new IllegalArgumentException("SmaatoInterstitial:Please check publisher_id and space_id are right.");
            }
            return;
        }

        lastSpaceId = spaceId;

        // Init must succeed before an interstitial is created; a false result fails the load at
        // once.
        SmartAdIds.init(activity, publisherId, new InitListener() {
            @Override
            public void onInitResult(boolean result) {
                if (result) {
                    loadInterstitial(activity, listener);
                } else {
                    if (listener != null) {
                        listener.onAdLoadFailed(activity, new AdError("SmaatoInterstitial:Smaato has not been inited or is initing"));
                    }
                }
            }
        });

    }

    private void loadInterstitial(final Activity activity, final MediationListener listener){
        try {

            // Built with the application context; the activity is kept only for listener callbacks
            // and logging.
            interstitial = new SomaInterstitial(activity.getApplicationContext(), spaceId, new InterstitialAdListener() {
                @Override
                public void onInterstitialClicked() {
                    ErrorReporter.getInstance().log(activity, "SmaatoInterstitial:onInterstitialClicked");
                    if (listener != null) {
                        listener.onAdClicked(activity);
                    }
                }

                @Override
                public void onInterstitialDismissed() {
                    ErrorReporter.getInstance().log(activity, "SmaatoInterstitial:onInterstitialDismissed");
                    if (listener != null) {
                        // Dismissal is the only SDK event mapped to onAdClosed.
                        listener.onAdClosed(activity);
                    }
                }

                @Override
                public void onInterstitialFailed(String s) {
                    ErrorReporter.getInstance().log(activity, "SmaatoInterstitial:onFailedToLoadAd:" + s);
                    if (listener != null) {
                        listener.onAdLoadFailed(activity, new AdError("SmaatoInterstitial:onFailedToLoadAd:" + s));
                    }
                }

                @Override
                public void onInterstitialLoaded() {
                    ErrorReporter.getInstance().log(activity, "SmaatoInterstitial:onInterstitialLoaded");
                    loaded =true;
                    if (listener != null) {
                        // An interstitial has no view to hand over, so onAdLoaded receives null.
                        View view = null;
                        listener.onAdLoaded(activity, view);
                    }
                }

                @Override
                public void onInterstitialShown() {

                    // Shown is only logged; the listener is not told.
                    ErrorReporter.getInstance().log(activity, "SmaatoInterstitial:onInterstitialShown");
                }
            });

            // Cleared after the object is built and right before requestAd. A stale true from an
            // earlier ad therefore cannot make isReady succeed while this request is pending, and
            // a loaded callback fired during requestAd still leaves it true.
            loaded = false;
            interstitial.requestAd();
        }catch (Throwable e) {
            ErrorReporter.getInstance().logException(activity, e);
            if (listener != null) {
                listener.onAdLoadFailed(activity, new AdError("SmaatoInterstitial:load exception, please check log"));
            }
        }
    }

    @Override
    public boolean isReady() {
        try {
            // Both conditions must hold. For example, after destroy the interstitial is null, so
            // this returns false even if loaded is still true.
            return interstitial != null && loaded;
        }catch (Throwable e){
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void show(Activity activity, ShowListener showListener) {

        // show starts false and becomes true only if openInterstitialPage returns without
        // throwing. In either case a non-null showListener is told the outcome exactly once.
        boolean show = false;
        try {
            if(isReady()){
                interstitial.openInterstitialPage();
                show = true;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        if(showListener != null){
            showListener.onShowResult(show);
        }
    }

    @Override
    public void destroy(Activity activity) {
        try {
            // Nulling after destroy makes isReady return false and makes repeated destroy calls do
            // nothing.
            if (interstitial != null) {
                interstitial.destroy();
                interstitial = null;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
