// Stand-in for the Smaato SDK (not served): no network; it delivers a placeholder ad.
package net.smaato.ad.api.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import net.smaato.ad.api.listener.NativeAdListener;

/** Loads a native ad on the main thread: an empty space id fails, any other gives the placeholder. */
public class SomaNative {
    private final String spaceId;
    private final NativeAdListener listener;
    private boolean destroyed;

    public SomaNative(Context context, String spaceId, NativeAdListener listener) {
        this.spaceId = spaceId;
        this.listener = listener;
    }

    public void requestAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (TextUtils.isEmpty(spaceId)) {
                listener.onNativeAdFailed("no space id");
            } else {
                listener.onNativeAdLoaded(new SomaNativeResponse());
            }
        });
    }

    public void reportImpression() {
        if (!destroyed) {
            listener.onAdShown();
        }
    }

    public void reportClick() {
        if (!destroyed) {
            listener.onAdClicked();
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
