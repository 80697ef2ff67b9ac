// Stand-in for the Smaato SDK (not served): no network; it delivers a placeholder ad.
package net.smaato.ad.api.listener;

import net.smaato.ad.api.nativead.SomaNativeResponse;

public interface NativeAdListener {
    void onAdClicked();

    void onAdShown();

    void onNativeAdFailed(String error);

    void onNativeAdLoaded(SomaNativeResponse response);
}
