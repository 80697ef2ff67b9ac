package lib.adsdk.core.ads.listener;

import android.content.Context;
import android.view.View;

import lib.adsdk.core.ads.AdError;

/**
 * Everything an ad session reports. onAdLoaded comes when an adapter fills; a view ad then gets
 * onAdViewReady, a full-screen ad onAdImpressed (ready to present). onAdShown follows the ad's
 * impression, onAdClosed the close, onAdError a list where no entry filled.
 */
public interface AdEventListener {
    default void onAdLoaded(Context context) {
    }

    default void onAdViewReady(Context context, View adView) {
    }

    default void onAdImpressed(Context context) {
    }

    default void onAdShown(Context context) {
    }

    default void onAdClicked(Context context) {
    }

    default void onAdClosed(Context context) {
    }

    default void onAdError(Context context, AdError adError) {
    }
}
