/*
 * Makes onAdViewReady, onAdLoaded and onAdError abstract again, so view-ad listeners must
 * implement all three; the other callbacks stay optional.
 */
package lib.adsdk.core.ads.listener;

import android.content.Context;
import android.view.View;

import lib.adsdk.core.ads.AdError;

/** Listener of a native (view) ad load. */
public interface NativeEventListener extends AdEventListener {
    void onAdViewReady(Context context, View adView);

    void onAdLoaded(Context context);

    void onAdError(Context context, AdError adError);
}
