package lib.adsdk.core.ads.listener;

import android.content.Context;

import lib.adsdk.core.ads.AdError;

/** Listener of an interstitial load that is shown on demand. */
public interface InterstitialEventListener extends AdEventListener {
    void onAdLoaded(Context context);

    void onAdError(Context context, AdError adError);

    void onAdImpressed(Context context);

    void onAdClosed(Context context);

    void onAdShown(Context context);
}
