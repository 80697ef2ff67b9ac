// Stand-in for the Google Mobile Ads SDK (not served): no network; it delivers a placeholder ad.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Collections;
import java.util.List;

/** A native ad: the placeholder, headline "Ad" over a blank cover image. */
public class NativeAd {
    private final AdListener adListener;
    private final Image cover;
    private OnPaidEventListener paidListener;
    private boolean destroyed;

    public NativeAd(Context context, AdListener adListener) {
        this.adListener = adListener;
        Bitmap blank = Bitmap.createBitmap(382, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.LTGRAY);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), blank);
        cover = new Image() {
            @Override
            public Drawable getDrawable() {
                return drawable;
            }
        };
    }

    public void destroy() {
        destroyed = true;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public String getBody() {
        return "";
    }

    public String getCallToAction() {
        return "Ad";
    }

    public String getHeadline() {
        return "Ad";
    }

    /** Icon; the placeholder has none. */
    public Image getIcon() {
        return null;
    }

    public List<Image> getImages() {
        return Collections.singletonList(cover);
    }

    public MediaContent getMediaContent() {
        Drawable image = cover.getDrawable();
        return new MediaContent(image, (float) image.getIntrinsicWidth() / image.getIntrinsicHeight());
    }

    public ResponseInfo getResponseInfo() {
        // This always names the AdMob adapter, whereas the real SDK names whichever adapter filled
        // the ad.
        return new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter");
    }

    void onImpression() {
        if (destroyed) {
            return;
        }
        adListener.onAdImpression();
        if (paidListener != null) {
            // Each impression reports a fixed zero value in USD, whereas the real SDK reports the
            // ad's estimated earnings.
            paidListener.onPaidEvent(new AdValue(0, "USD"));
        }
    }

    void onClick() {
        if (!destroyed) {
            adListener.onAdClicked();
            adListener.onAdOpened();
        }
    }

    /** An image of the ad. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    /** Hears a loaded native ad. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
