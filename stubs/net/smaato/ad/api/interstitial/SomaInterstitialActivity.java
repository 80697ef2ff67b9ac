// Stand-in for the Smaato SDK (not served): no network; it delivers a placeholder ad.
package net.smaato.ad.api.interstitial;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The full-screen placeholder: the word "Ad" on a blank screen and a close button. */
public class SomaInterstitialActivity extends Activity {
    static SomaInterstitial showing;

    private SomaInterstitial ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = showing;
        showing = null;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(this);
        label.setText("Ad");
        label.setTextColor(Color.BLACK);
        label.setTextSize(32);
        label.setOnClickListener(v -> {
            if (ad != null) {
                ad.listener.onInterstitialClicked();
            }
        });
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> finish());
        root.addView(label);
        root.addView(close);
        setContentView(root);
        if (ad != null) {
            ad.listener.onInterstitialShown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null) {
            ad.listener.onInterstitialDismissed();
            ad = null;
        }
    }
}
