// Stand-in for the Smaato SDK (not served): no network; it delivers a placeholder ad.
package net.smaato.ad.api.bannerad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import net.smaato.ad.api.listener.BannerAdListener;

/** A banner that starts loading when created: an empty space id fails, any other shows "Ad". */
public class SomaBannerView extends TextView {
    private boolean destroyed;

    public SomaBannerView(Context context, String spaceId, BannerAdListener listener) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setOnClickListener(v -> {
            if (!destroyed) {
                listener.onBannerAdClick();
            }
        });
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (TextUtils.isEmpty(spaceId)) {
                listener.onBannerAdFailed("no space id");
            } else {
                listener.onBannerAdPresent();
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
