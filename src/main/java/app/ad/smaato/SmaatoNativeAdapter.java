/*
 * Adapts a Smaato native ad to the mediation framework by rendering it into inflated layouts. load
 * validates its arguments and reads publisher_id, space_id and optional layout IDs from the
 * request extras. After SmartAdIds.init succeeds, loadNative creates a SomaNative and requests an
 * ad. When the SDK delivers a response, createNativeView fills the layout, and onAdLoaded is sent
 * only after the icon has loaded, failed or been found absent. The adapter reports an impression
 * to the SDK each time the view attaches to a window, and reports clicks on the view to the SDK.
 */
package app.ad.smaato;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.smaato.ad.api.listener.NativeAdListener;
import net.smaato.ad.api.nativead.SomaNative;
import net.smaato.ad.api.nativead.SomaNativeResponse;

import app.ad.core.image.ImageLoader;
import com.lantelor.snaptube.R;
import app.report.ErrorReporter;
import lib.adsdk.core.ads.AdConfig;
import lib.adsdk.core.ads.AdError;
import app.ad.core.mediation.AdRequestParams;
import app.ad.core.mediation.adapter.MediationAdapter;
import app.ad.core.mediation.adapter.MediationAdapter.MediationListener;

public class SmaatoNativeAdapter extends MediationAdapter {

    // 上一次请求的广告位ID
    String lastSpaceId = "";

    String publisherId = "";
    String spaceId = "";

    /**
     * Item layout inflated for each ad and overridable by the layout_id extra. It must contain
     * every view ID looked up in createNativeView.
     */
    int layoutId = R.layout.ad_native_banner;
    /**
     * Outer layout that wraps the item, overridable by root_layout_id. It must contain
     * ad_native_banner_root_linearLayout, which receives the item view.
     */
    int rootLayoutId = R.layout.ad_native_banner_root;

    AdRequestParams params;
    SomaNative nativeAd;

    @Override
    public String getName() {
        return "SmaatoNativeBanner@" + formatId(lastSpaceId);
    }

    @Override
    public void load(Activity activity, AdConfig adParamObject, final MediationListener listener) {
        ErrorReporter.getInstance().log(activity, "SmaatoNativeBanner:load");

        // Without a listener there is nowhere to report the failure, so the method throws;
        // otherwise the listener gets onAdLoadFailed.
        if(activity == null || adParamObject == null || adParamObject.getParams() == null || listener == null){
            if(listener != null) {
                listener.onAdLoadFailed(activity, new AdError("SmaatoNativeBanner:Please check params is right."));
            }else{
                throw new IllegalArgumentException("SmaatoNativeBanner:Please check MediationListener is right.");
            }
            return;
        }

        params = adParamObject.getParams();

        // Null extras keep all four values from an earlier load. When extras are present, a
        // missing layout key resets that layout to its default.
        if(params.getExtras() != null){
            publisherId = params.getExtras().getString("publisher_id", "");
            spaceId = params.getExtras().getString("space_id", "");

            layoutId = params.getExtras().getInt("layout_id", R.layout.ad_native_banner);
            rootLayoutId = params.getExtras().getInt("root_layout_id", R.layout.ad_native_banner_root);
        }


        if(TextUtils.isEmpty(publisherId) || TextUtils.isEmpty(spaceId)){
           if(listener != null) {
                listener.onAdLoadFailed(activity, new AdError("SmaatoNativeBanner:please check publisher_id and space_id"));
            }else{
                throw new IllegalArgumentException("SmaatoNativeBanner:Please check publisher_id and space_id are right.");
            }
            return;
        }

        // Recorded only once both IDs are non-empty.
        lastSpaceId = spaceId;

        // Native loading waits for init; a false result fails the load.
        SmartAdIds.init(activity, publisherId, new InitListener() {
            @Override
            public void onInitResult(boolean result) {
                if (result) {
                    loadNative(activity, listener);
                } else {
                    if (listener != null) {
                        listener.onAdLoadFailed(activity, new AdError("SmaatoNativeBanner:Smaato has not been inited or is initing"));
                    }
                }
            }
        });
    }

    private void loadNative(final Activity activity, final MediationListener listener){
        try {
            // The previous native object is destroyed before the field is replaced, so the adapter
            // holds one SomaNative at a time.
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            nativeAd = new SomaNative(activity.getApplicationContext(), spaceId, new NativeAdListener() {
                public void onAdClicked() {

                    if (listener != null) {
                        listener.onAdClicked(activity);
                    }

                    ErrorReporter.getInstance().log(activity, "SmaatoNativeBanner:onAdClicked");
                }

                public void onAdShown() {

                    if(listener != null){
                        // The SDK's own shown event maps to onAdImpression. The attach listener
                        // below separately reports impressions back to the SDK.
                        listener.onAdImpression(activity);
                    }

                    ErrorReporter.getInstance().log(activity, "SmaatoNativeBanner:onAdShown");
                }

                public void onNativeAdFailed(String s) {

                    if (listener != null) {
                        listener.onAdLoadFailed(activity, new AdError("SmaatoNativeBanner:onAdFailedToLoad," + s));
                    }

                    ErrorReporter.getInstance().log(activity, "SmaatoNativeBanner:onAdFailedToLoad," + s);
                }

                public void onNativeAdLoaded(SomaNativeResponse adbean) {

                    // A null response counts as a load failure and never reaches createNativeView.
                    if (adbean == null) {
                        if (listener != null) {
                            listener.onAdLoadFailed(activity, new AdError("SmaatoNativeBanner:onAdFailedToLoad, adbean == null"));
                        }
                        ErrorReporter.getInstance().log(activity, "SmaatoNativeBanner:onAdFailedToLoad, adbean == null");
                        return;
                    }

                    // On success this returns the root view. onAdLoaded is called from inside
                    // createNativeView, not here.
                    View view = createNativeView(activity, adbean, listener);

                    if (view != null) {

                        // 广告视图挂到窗口上时上报展示
                        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            // Runs on every attach, not only the first. It uses the current
                            // nativeAd field, which after a later load is the newer object.
                            @Override
                            public void onViewAttachedToWindow(View view) {
                                if(nativeAd!= null){
                                    nativeAd.reportImpression();;
                                }
                            }

                            @Override
                            public void onViewDetachedFromWindow(View view) {

                            }
                       });

                    }else {
                        // createNativeView has already reported the failure to the listener.
                        ErrorReporter.getInstance().log(activity, "SmaatoNativeBanner:onAdFailedToLoad, getView == null");
                    }
                }

            });

            nativeAd.requestAd();

        }catch (Throwable e){
            // Any Throwable raised while destroying the old ad, creating the new one or requesting
            // it becomes onAdLoadFailed plus a logged exception.
            if (listener != null) {
                listener.onAdLoadFailed(activity, new AdError("SmaatoNativeBanner:load exception, please check log"));
            }

            ErrorReporter.getInstance().logException(activity, e);
        }
    }

    private View createNativeView(final Activity activity, final SomaNativeResponse adbean, final MediationListener pmsNativeListener){
        try {
            // Inflated with a null parent, so the item has no parent layout params until it is
            // added to the root below.
            View view = LayoutInflater.from(activity).inflate(layoutId, null);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.native_layout);

            ImageView icon = (ImageView)view.findViewById(R.id.ad_icon_imageview);
            TextView title = (TextView)view.findViewById(R.id.ad_title_textview);
            TextView desc = (TextView)view.findViewById(R.id.ad_describe_textview);
            // If a custom layout lacks one of these IDs, findViewById returns null and the first
            // use below, such as action.setClickable, throws a NullPointerException. The catch
            // turns that into onAdLoadFailed and a null return; a view of the wrong type fails its
            // cast the same way.
            Button action = (Button)view.findViewById(R.id.ad_action_button);

            // The button is made non-clickable so taps fall through to the item's click listener,
            // which reports the click to the SDK.
            action.setClickable(false);

            View root = LayoutInflater.from(activity).inflate(rootLayoutId, null);
            // The item is added into this LinearLayout. The root, not the item, is returned and
            // handed to the listener.
            LinearLayout rootlayout = (LinearLayout)root.findViewById(R.id.ad_native_banner_root_linearLayout);

            rootlayout.addView(view);

            title.setText(adbean.getTitle());
            desc.setText(adbean.getDesc());
            action.setText(adbean.getClickActionText());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(nativeAd != null) {
                        nativeAd.reportClick();
                    }
                }
            });

            // Null icon info yields "", so a missing icon and an empty URL both hide the icon and
            // skip image loading.
            String image = adbean.getIconInfo()== null ? "" : adbean.getIconInfo().getUrl();

            if (TextUtils.isEmpty(image)) {
                if (icon != null) {
                    icon.setVisibility(View.GONE);
                }
                // There is no image to wait for, so the ad is announced at once. This branch
                // passes the application context, while the image callbacks pass the activity.
                if (pmsNativeListener != null)
                    pmsNativeListener.onAdLoaded(activity.getApplicationContext(), root);
            } else {

                // Each callback first hides or fills the icon and then announces the ad, under
                // lock. So onAdLoaded is sent once whatever the image outcome.
                ImageLoader.load(activity, image, new ImageLoader.Callback() {
                    public void onFailed() {
                        synchronized (lock) {
                            if (icon != null) {
                                icon.setVisibility(View.GONE);
                            }
                            if (pmsNativeListener != null) {
                                pmsNativeListener.onAdLoaded(activity, root);
                            }
                        }
                    }

                    public void onLoaded(Bitmap bitmap) {
                        synchronized (lock) {
                            if (icon != null) {
                                icon.setImageBitmap(bitmap);
                            }
                            if (pmsNativeListener != null) {
                                pmsNativeListener.onAdLoaded(activity, root);
                            }
                        }
                    }
                },true);
            }

            // The root is returned at once even when onAdLoaded is still waiting for the image;
            // the caller uses it only to attach the impression listener.
            return root;
        }catch (Throwable e){
            // Any failure while building the view reports onAdLoadFailed and falls through to
            // return null, which the caller then logs.
            if (pmsNativeListener != null) {
                pmsNativeListener.onAdLoadFailed(activity, new AdError("SmaatoNativeBanner:onAdFailedToLoad, exception"));
            }

            ErrorReporter.getInstance().logException(activity, e);
        }

        return null;
    }

    @Override
    public void destroy(Activity activity) {
        // Nulling the field stops the attach and click listeners from reporting to the SDK,
        // because both check nativeAd for null.
        if(nativeAd != null){
            nativeAd.destroy();
            nativeAd = null;
        }
    }


}
