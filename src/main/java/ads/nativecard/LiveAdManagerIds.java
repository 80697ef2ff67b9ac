package ads.nativecard;

/** Adapter types of the Ad Manager entries ("am-" keys); only the native card is in the build. */
public final class LiveAdManagerIds {
    public static final String banner = "am-b";
    public static final String nativeBanner = "am-nb";
    public static final String nativeAd = AdManagerNativeCard.class.getName();
    public static final String interstitial = "am-i";
    public static final String video = "am-v";

    /** Set once requests are to be treated as directed at children. */
    public static boolean childDirected;

    private LiveAdManagerIds() {
    }

    public static void initialize() {
        childDirected = true;
    }
}
