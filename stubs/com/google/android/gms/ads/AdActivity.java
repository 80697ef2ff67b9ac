// Stand-in for the Google Mobile Ads SDK (not served): no network; it delivers a placeholder ad.
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/** The full-screen placeholder: the word "Ad" on a blank screen and a close button. */
public class AdActivity extends Activity {
    public static InterstitialAd showing;

    private FullScreenContentCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InterstitialAd ad = showing;
        showing = null;
        callback = ad == null ? null : ad.getFullScreenContentCallback();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(this);
        label.setText("Ad");
        label.setTextColor(Color.BLACK);
        label.setTextSize(32);
        // A click here only reaches the callback; in the real SDK a click also opens the ad's
        // landing page.
        label.setOnClickListener(v -> {
            if (callback != null) {
                callback.onAdClicked();
            }
        });
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> finish());
        root.addView(label);
        root.addView(close);
        setContentView(root);
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
            callback = null;
        }
    }
}
