package app.ads.secondary;

/** Adapter types of the Audience Network entries ("f-" keys); no such adapter is in the build. */
public final class SecondaryAdUnitIds {
    public static final String banner = "f-b";
    public static final String nativeBanner = "f-nb";
    public static final String nativeAd = "f-n";
    public static final String interstitial = "f-i";
    public static final String video = "f-v";

    private SecondaryAdUnitIds() {
    }
}
