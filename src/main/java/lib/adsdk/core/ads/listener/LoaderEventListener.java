/*
 * Makes onAdLoaded, onAdError and onAdClosed abstract again, so full-screen load listeners must
 * implement them; the other callbacks keep their defaults.
 */
package lib.adsdk.core.ads.listener;

import android.content.Context;

import lib.adsdk.core.ads.AdError;

/** Listener of a full-screen ad load. */
public interface LoaderEventListener extends AdEventListener {
    void onAdLoaded(Context context);

    void onAdError(Context context, AdError adError);

    void onAdClosed(Context context);
}
