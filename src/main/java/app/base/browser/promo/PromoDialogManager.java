package app.base.browser.promo;

import android.widget.LinearLayout;

import java.util.ArrayList;

import lib.adsdk.core.ads.AdConfig;

/**
 * Holds what the promo dialogs of the app need from the browser screen (its package, ad
 * placements, a native ad slot, a report sink); the screen sets it up once and clears instance
 * when it is destroyed.
 */
public class PromoDialogManager {
    public static PromoDialogManager instance;
    private Provider provider;

    public interface Provider {
        String getAppPackage();

        ArrayList<AdConfig> getAdPlacements();

        void showNativeAd(LinearLayout layout);

        void report(String tag, boolean yes);
    }

    public void init(Provider provider) {
        this.provider = provider;
        instance = this;
    }

    public Provider getProvider() {
        return provider;
    }
}
