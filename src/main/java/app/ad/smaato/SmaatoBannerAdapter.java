/*
 * Adapts a Smaato banner to the mediation framework. load checks the activity, config and
 * listener, reads publisher_id and space_id from the request extras, and waits for SmartAdIds.init
 * before loadBanner builds the SomaBannerView. SDK callbacks are forwarded to the
 * MediationListener and logged through ErrorReporter. The built view reaches the listener only
 * when the SDK reports the banner present. destroy releases that view, and a later load replaces
 * the field with a new one.
 */
package app.ad.smaato;

import android.app.Activity;
import android.text.TextUtils;

import net.smaato.ad.api.bannerad.SomaBannerView;
import net.smaato.ad.api.listener.BannerAdListener;

import app.report.ErrorReporter;
import lib.adsdk.core.ads.AdConfig;
import lib.adsdk.core.ads.AdError;
import app.ad.core.mediation.AdRequestParams;
import app.ad.core.mediation.adapter.MediationAdapter;
import app.ad.core.mediation.adapter.MediationAdapter.MediationListener;

public class SmaatoBannerAdapter extends MediationAdapter{

    // 上一次请求的广告位ID
    String lastSpaceId = "";

    AdRequestParams params;
    String publisherId = "";
    String spaceId = "";
    SomaBannerView bannerView;


    @Override
    public String getName() {
        // Until a load passes validation, lastSpaceId is still the empty string, so the name
        // carries the formatted empty ID.
        return "SmaatoBanner@" + formatId(lastSpaceId);
    }

    @Override
    public void load(Activity activity, AdConfig adParamObject, MediationListener listener) {

        ErrorReporter.getInstance().log(activity, "SmaatoBanner:load");

        // Any missing argument ends the load. If there is a listener it gets onAdLoadFailed;
        // without one the failure cannot be reported, so an IllegalArgumentException is thrown
        // instead.
        if(activity == null || adParamObject == null || adParamObject.getParams() == null || listener == null){
            if(listener != null){
                listener.onAdLoadFailed(activity, new AdError("SmaatoBanner:Please check params is right."));
            }
            else{
                throw new IllegalArgumentException("SmaatoBanner:Please check MediationListener is right.");
            }
            return;
        }

        params = adParamObject.getParams();

        // When the extras bundle is null, both IDs keep their values from an earlier load on this
        // instance, so a reused adapter can still pass the check below.
        if(params.getExtras() != null){
            publisherId = params.getExtras().getString("publisher_id", "");
            spaceId = params.getExtras().getString("space_id", "");
        }

        if(TextUtils.isEmpty(publisherId) || TextUtils.isEmpty(spaceId)){
            if(listener != null){
                listener.onAdLoadFailed(activity, new AdError("SmaatoBanner:please check publisher_id and space_id"));
            }else{
                throw new IllegalArgumentException("SmaatoBanner:Please check publisher_id and space_id are right.");
            }
            return;
        }

        // Recorded only after both IDs are non-empty, so getName never shows a rejected space ID.
        lastSpaceId = spaceId;

        // The banner is built only inside the init callback; a false result fails the load without
        // creating any view.
        SmartAdIds.init(activity, publisherId, new InitListener() {
            @Override
            public void onInitResult(boolean result) {
                if (result) {
                    loadBanner(activity, listener);
                } else {
                    if (listener != null) {
                        listener.onAdLoadFailed(activity, new AdError("SmaatoBanner:Smaato has not been inited or is initing"));
                    }
                }
            }
        });
    }

    private void loadBanner(final Activity activity, final MediationListener listener){
        try {

            // The SDK object gets the application context rather than the activity; the activity
            // is still captured by the callbacks for reporting and logging.
            bannerView = new SomaBannerView(activity.getApplicationContext(), spaceId, new BannerAdListener() {

                @Override
                public void onBannerAdClick() {
                    if(listener != null){
                        listener.onAdClicked(activity);
                    }

                    ErrorReporter.getInstance().log(activity, "SmaatoBanner:onBannerAdClick");
                }

                @Override
                public void onBannerAdFailed(String s) {
                    if (listener != null) {
                        listener.onAdLoadFailed(activity, new AdError("SmaatoBanner:onAdFailedToLoad," +s ));
                    }

                    ErrorReporter.getInstance().log(activity, "SmaatoBanner:onAdFailedToLoad," +s );
                }

                @Override
                public void onBannerAdPresent() {

                    if(listener != null){
                        // The listener receives the bannerView field, not a local, so it gets
                        // whichever view this adapter holds at that moment.
                        listener.onAdLoaded(activity, bannerView);
                    }

                    ErrorReporter.getInstance().log(activity, "SmaatoBanner:onAdLoaded");
                }
            });

        }catch (Throwable e){
            if (listener != null) {
                listener.onAdLoadFailed(activity, new AdError("SmaatoBanner:load exception, please check log"));
            }

            ErrorReporter.getInstance().logException(activity, e);
        }
    }

    @Override
    public void destroy(Activity activity) {


        try {
            // Nulling the field after destroy makes repeated destroy calls a no-op.
            if(bannerView != null){
                bannerView.destroy();
                bannerView = null;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

}
