/*
 * Mediation adapter that loads one Smaato native ad and renders it into an inflated card view.
 * load reads the publisher, space and layout ids from the request extras and initialises the SDK
 * through SmartAdIds.init. Only on success does requestNativeAd create a SomaNative whose listener
 * forwards Smaato callbacks to the MediationListener and to ErrorReporter. createView fills the
 * card's text and loads its icon and cover images, and the image callbacks decide when onAdLoaded
 * fires. The nativeAd field is shared by the attach and click listeners and by destroy, which
 * nulls it so later reports are skipped.
 */
package app.ad.smaato;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import lib.adsdk.core.ads.AdConfig;
import lib.adsdk.core.ads.AdError;
import app.ad.core.mediation.AdRequestParams;
import app.ad.core.mediation.adapter.MediationAdapter;
import app.ad.core.mediation.adapter.MediationAdapter.MediationListener;
import app.ad.support.IdResources;
import app.res.AdLayoutIds;
import app.ad.core.image.ImageLoader;
import app.report.ErrorReporter;

import net.smaato.ad.api.listener.NativeAdListener;
import net.smaato.ad.api.nativead.SomaNative;
import net.smaato.ad.api.nativead.SomaNativeResponse;

public class SmaatoNativeCard extends MediationAdapter {

    /**
     * Set only after the ids pass validation, so getName shows an empty id until a load gets that
     * far.
     */
    String adSpaceId = "";
    String publisherId = "";
    String spaceId = "";
    SomaNative nativeAd;
    AdRequestParams adParams;
    /**
     * Starts as the default card layout and is replaced from the extras on every load that has
     * extras.
     */
    int layoutId;

    public SmaatoNativeCard() {
        layoutId = AdLayoutIds.ad_native_card;
    }

    @Override
    public String getName() {
        return "SmaatoNativeCard@" + formatId(adSpaceId);
    }

    @Override
    public void destroy(Activity activity) {
        // Nulling nativeAd also turns the view's attach and click listeners into no-ops, because
        // both check it for null before reporting.
        try {
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void load(Activity activity, AdConfig adConfig, MediationListener listener) {
        ErrorReporter.getInstance().log(activity, "SmaatoNativeCard:load");
        // A null listener throws, since there is nowhere to report to. Any other missing argument
        // is reported as a load failure instead.
        if (activity == null || adConfig == null || adConfig.getParams() == null || listener == null) {
            if (listener == null) {
                throw new IllegalArgumentException("SmaatoNativeCard:Please check MediationListener is right.");
            }

            listener.onAdLoadFailed(activity, new AdError("SmaatoNativeCard:Please check params is right."));
            return;
        }

        this.adParams = adConfig.getParams();

        // With null extras the id fields keep their values from an earlier load on this instance,
        // or their empty defaults on a first load.
        if (adParams.getExtras() != null) {
            publisherId = adParams.getExtras().getString("publisher_id", "");
            spaceId = adParams.getExtras().getString("space_id", "");
            // Requests built without a layout id, such as banner entries from AdRequestFactory,
            // get the default card layout here.
            layoutId = adParams.getExtras().getInt("layout_id", AdLayoutIds.ad_native_card);
        }

        // An empty id in either field fails the load before the SDK is touched.
        if (TextUtils.isEmpty(publisherId) || TextUtils.isEmpty(spaceId)) {
            if (listener != null) {
                listener.onAdLoadFailed(activity, new AdError("SmaatoNativeCard:please check publisher_id and space_id"));
            } else {
                throw new IllegalArgumentException("SmaatoNativeCard:Please check publisher_id and space_id are right.");
            }
            return;
        }

        adSpaceId = spaceId;


        // The ad is requested only after the SDK reports a successful init. A failed init is
        // turned into a load failure.
        SmartAdIds.init(
                activity,
                publisherId,
                new InitListener() {
                    @Override
                    public void onInitResult(boolean success) {
                        if (success) {
                            requestNativeAd(activity, listener);
                        } else {
                            if (listener != null) {
                                listener.onAdLoadFailed(activity,
                                        new AdError("SmaatoNativeCard:Smaato has not been inited or is initing"));
                            }
                        }
                    }
                }
        );
    }

    /**
     * Builds the SomaNative for spaceId, registers the callback bridge and starts the request. Any
     * throwable raised while constructing or requesting is reported as a load failure and sent to
     * ErrorReporter, so load never throws past this point.
     */
    private void requestNativeAd(final Activity activity, MediationListener listener) {
        try {
            nativeAd = new SomaNative(activity.getApplicationContext(), spaceId, new NativeAdListener () {

                @Override
                public void onNativeAdLoaded (SomaNativeResponse adbean) {

                    // The listener is captured in a local, and each use is null-checked before the
                    // call.
                    MediationListener l = listener;

                    if (adbean == null) {
                        String error = "SmaatoNativeCard:onAdFailedToLoad, adbean == null";

                        if (l != null) {
                            l.onAdLoadFailed(activity, new AdError(error));
                        }

                        ErrorReporter.getInstance().log(activity, error);

                        return;
                    }

                    // createView reports onAdLoaded itself, possibly later, once the images
                    // resolve, so the success path here only hooks up impression reporting.
                    final View view = createView(activity, adbean, listener);

                    if (view != null) {
                        // The impression is reported every time the view is attached to a window,
                        // so detaching and re-attaching the same view reports again.
                        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {
                                // notify impression to Smaato Ad Server
                                if (nativeAd != null) {
                                    nativeAd.reportImpression();
                                }
                            }

                            @Override
                            public void onViewDetachedFromWindow(View v) {
                            }
                        });
                    } else {
                        // A null view means createView caught an exception or failed to build the
                        // card.
                        String error = "SmaatoNativeCard:onAdFailedToLoad, getView == null";

                        if (l != null) {
                            l.onAdLoadFailed(activity, new AdError(error));
                        }

                        ErrorReporter.getInstance().log(activity, error);
                    }
                }

                // The SDK's failure reason is appended to both the listener error and the log
                // line.
                @Override
                public void onNativeAdFailed (String reason) {

                    // Ad failed to load
                    MediationListener l = listener;

                    if (l != null) {
                        l.onAdLoadFailed(activity, new AdError(
                                "SmaatoNativeCard:onAdFailedToLoad," + reason));
                    }

                    ErrorReporter.getInstance().log(activity,
                            "SmaatoNativeCard:onAdFailedToLoad," + reason);
                }

                // The mediation click event comes from this SDK callback, not from the view's own
                // click listener, which only informs Smaato.
                @Override
                public void onAdClicked () {
                    // Ad clicked by User
                    MediationListener l = listener;

                    if (l != null) {
                        l.onAdClicked(activity);
                    }

                    ErrorReporter.getInstance().log(activity, "SmaatoNativeCard:onAdClicked");
                }

                // Impressions reach the mediation listener through this SDK callback. The attach
                // listener above only notifies Smaato.
                @Override
                public void onAdShown () {

                    // Ad impression
                    MediationListener l = listener;

                    if (l != null) {
                        l.onAdImpression(activity);
                    }

                    ErrorReporter.getInstance().log(activity, "SmaatoNativeCard:onAdShown");
                }
            });
            // Called after the listener is attached to the SomaNative, so no callback can arrive
            // before it is registered.
            nativeAd.requestAd();
        } catch (Throwable t) {
            MediationListener l = listener;

            if (l != null) {
                l.onAdLoadFailed(activity,
                        new AdError("SmaatoNativeCard:load exception, please check log"));
            }

            ErrorReporter.getInstance().reportException(activity, t);
        }
    }

    /**
     * Inflates the card, binds the text fields and sets up image loading; the mediation listener
     * is told through the image callbacks or straight away. Returns the view, or null after
     * reporting a failure. A missing title, description or button view throws inside the try and
     * becomes that failure.
     */
    private View createView(final Activity activity, SomaNativeResponse adbean, final MediationListener listener) {
        try {
            // The view is inflated with no parent, so the host can attach it anywhere later.
            View rootView = LayoutInflater.from(activity).inflate(layoutId, null);

            TextView titleTextView = (TextView) rootView
                    .findViewById(IdResources.ad_title_textview);
            TextView describTextView = (TextView) rootView
                    .findViewById(IdResources.ad_describe_textview);
            Button actionButton = (Button) rootView
                    .findViewById(IdResources.ad_action_button);
            // A non-clickable button does not take the tap, so touches on it reach the root view's
            // click listener.
            actionButton.setClickable(false);
            final ImageView iconImageView = rootView
                    .findViewById(IdResources.ad_icon_imageview);
            final ImageView coverImageView = rootView
                    .findViewById(IdResources.ad_cover_imageview);

            titleTextView.setText(adbean.getTitle());
            describTextView.setText(adbean.getDesc());
            actionButton.setText(adbean.getClickActionText());

            // Only informs Smaato of the click. Taps after destroy are ignored because nativeAd is
            // null by then.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    if (nativeAd == null) {
                        return;
                    }

                    // notify click to Smaato Ad Server
                    nativeAd.reportClick();
                }
            });

            // Missing icon or image info is treated as an empty URL, which drives the branch
            // below.
            String iconUrl = adbean.getIconInfo() == null ? "" : adbean.getIconInfo().getUrl();
            final String imageUrl = adbean.getImageInfo() == null ? "" : adbean.getImageInfo().getUrl();

            // With no image URLs at all the icon is hidden and the ad is reported loaded at once,
            // with the cover view left as the layout inflated it.
            if (TextUtils.isEmpty(iconUrl) && TextUtils.isEmpty(imageUrl)) {
                if (iconImageView != null) {
                    iconImageView.setVisibility(View.GONE);
                }

                if (listener != null) {
                    listener.onAdLoaded(activity, rootView);
                }
            } else {
                // without a cover image the icon result reports the ad as loaded
                ImageLoader.load(
                        activity,
                        iconUrl,
                        new ImageLoader.Callback() {
                            @Override
                            public void onLoaded(Bitmap bitmap) {
                                // The icon and cover callbacks both take the adapter's lock, so
                                // their view updates and onAdLoaded calls do not interleave.
                                synchronized (SmaatoNativeCard.this.lock) {
                                    if (iconImageView != null) {
                                        iconImageView.setImageBitmap(bitmap);
                                    }

                                    // With icon "a" and image "", the icon result is the only one
                                    // that reports loaded. With both set, the icon callback just
                                    // sets the bitmap and the cover callback reports.
                                    if (TextUtils.isEmpty(imageUrl) && listener != null) {
                                        listener.onAdLoaded(activity, rootView);
                                    }
                                }
                            }

                            @Override
                            public void onFailed() {
                                synchronized (SmaatoNativeCard.this.lock) {
                                    // A failed icon is hidden rather than left blank; the load
                                    // still counts as successful.
                                    if (iconImageView != null) {
                                        iconImageView.setVisibility(View.GONE);
                                    }

                                    if (TextUtils.isEmpty(imageUrl) && listener != null) {
                                        listener.onAdLoaded(activity, rootView);
                                    }
                                }
                            }
                        },
                        true);

                ImageLoader.load(
                        activity,
                        imageUrl,
                        new ImageLoader.Callback() {
                            @Override
                            public void onLoaded(Bitmap bitmap) {
                                synchronized (SmaatoNativeCard.this.lock) {
                                    if (coverImageView != null) {
                                        coverImageView.setImageBitmap(bitmap);
                                    }

                                    // When a cover URL exists, this callback is the one that
                                    // signals the card is ready.
                                    if (listener != null) {
                                        listener.onAdLoaded(activity, rootView);
                                    }
                                }
                            }

                            @Override
                            public void onFailed() {
                                // A failed cover still reports the ad as loaded, so image errors
                                // never fail the load.
                                if (listener != null) {
                                    listener.onAdLoaded(activity, rootView);
                                }
                            }
                        },
                        false);
            }

            // The view is returned before the image callbacks have necessarily fired, so
            // onAdLoaded may arrive after this method ends.
            return rootView;
        } catch (Throwable t) {
            if (listener != null) {
                listener.onAdLoadFailed(activity, new AdError("SmaatoNativeCard:onAdFailedToLoad, exception"));
            }

            ErrorReporter.getInstance().reportException(activity, t);
        }

        return null;
    }
}
