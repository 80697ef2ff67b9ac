package app.ad.smaato;

import android.app.Activity;
import android.text.TextUtils;

/** Adapter types of the Smaato entries and the Smaato start-up, once per publisher id. */
public final class SmartAdIds {
    public static final String banner = SmaatoBannerAdapter.class.getName();
    public static final String nativeBanner = SmaatoNativeAdapter.class.getName();
    public static final String nativeAd = SmaatoNativeCard.class.getName();
    public static final String interstitial = SmaatoInterstitialAdapter.class.getName();

    private static String publisherId;

    private SmartAdIds() {
    }

    /** Starts Smaato for the publisher id; the listener hears whether ads may be requested. */
    public static void init(Activity activity, String publisherId, InitListener listener) {
        if (!TextUtils.isEmpty(publisherId)) {
            SmartAdIds.publisherId = publisherId;
        }
        listener.onInitResult(publisherId != null && publisherId.equals(SmartAdIds.publisherId));
    }
}
