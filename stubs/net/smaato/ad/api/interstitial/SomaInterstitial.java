// Stand-in for the Smaato SDK (not served): no network; it delivers a placeholder ad.
package net.smaato.ad.api.interstitial;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import net.smaato.ad.api.listener.InterstitialAdListener;

/** A full-screen ad: loads the placeholder on the main thread and shows it in SomaInterstitialActivity. */
public class SomaInterstitial {
    private final Context context;
    private final String spaceId;
    final InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public SomaInterstitial(Context context, String spaceId, InterstitialAdListener listener) {
        this.context = context;
        this.spaceId = spaceId;
        this.listener = listener;
    }

    public void requestAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (TextUtils.isEmpty(spaceId)) {
                listener.onInterstitialFailed("no space id");
            } else {
                loaded = true;
                listener.onInterstitialLoaded();
            }
        });
    }

    public void openInterstitialPage() {
        if (!loaded || destroyed) {
            return;
        }
        loaded = false;
        SomaInterstitialActivity.showing = this;
        context.startActivity(new Intent(context, SomaInterstitialActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void destroy() {
        destroyed = true;
    }
}
