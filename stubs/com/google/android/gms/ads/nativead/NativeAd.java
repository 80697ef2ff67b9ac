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
            public Drawable a() {
                return drawable;
            }
        };
    }

    /** Destroy. */
    public void a() {
        destroyed = true;
    }

    public void a(OnPaidEventListener listener) {
        paidListener = listener;
    }

    /** Body. */
    public String b() {
        return "";
    }

    /** Call to action. */
    public String c() {
        return "Ad";
    }

    /** Headline. */
    public String d() {
        return "Ad";
    }

    /** Icon; the placeholder has none. */
    public Image e() {
        return null;
    }

    /** Images. */
    public List<Image> f() {
        return Collections.singletonList(cover);
    }

    /** Media content. */
    public MediaContent g() {
        Drawable image = cover.a();
        return new MediaContent(image, (float) image.getIntrinsicWidth() / image.getIntrinsicHeight());
    }

    /** Response info. */
    public ResponseInfo h() {
        return new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter");
    }

    void onImpression() {
        if (destroyed) {
            return;
        }
        adListener.onAdImpression();
        if (paidListener != null) {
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
        /** The drawable. */
        public abstract Drawable a();
    }

    /** Hears a loaded native ad. */
    public interface OnNativeAdLoadedListener {
        void a(NativeAd nativeAd);
    }
}
