// Stand-in for the Google Mobile Ads SDK (not served): no network; it delivers a placeholder ad.
package com.google.android.gms.ads.e0;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** The view that holds a native ad: it counts the impression once shown and the click on its action. */
public class e_2 extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private b_2 mediaView;
    private c_2 nativeAd;
    private boolean impressed;

    public e_2(Context context) {
        super(context);
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public b_2 getMediaView() {
        return mediaView;
    }

    public void setMediaView(b_2 view) {
        mediaView = view;
    }

    public void setNativeAd(c_2 ad) {
        nativeAd = ad;
        if (callToActionView != null) {
            callToActionView.setOnClickListener(v -> ad.onClick());
        }
        if (isAttachedToWindow()) {
            onAttachedToWindow();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (nativeAd != null && !impressed) {
            impressed = true;
            nativeAd.onImpression();
        }
    }
}
