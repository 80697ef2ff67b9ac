package app.ads.queue;

import ads.admob.AdMobInterstitialAdapter;
import ads.admob.AdMobNativeAdapter;
import ads.admob.AdMobNativeBannerAdapter;

/**
 * Adapter types of the AdMob entries ("a-" keys). A type is the adapter's class name; a type with
 * no adapter in the build is a plain key, and a session skips such an entry.
 */
public final class AdType {
    public static final String banner = "a-b";
    public static final String nativeBanner = AdMobNativeBannerAdapter.class.getName();
    public static final String nativeAd = AdMobNativeAdapter.class.getName();
    public static final String interstitial = AdMobInterstitialAdapter.class.getName();
    public static final String splash = "a-s";
    public static final String video = "a-v";

    private AdType() {
    }
}
