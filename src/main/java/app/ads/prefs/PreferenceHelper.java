package app.ads.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.ads.consent.ConsentStatus;

/**
 * The ad settings kept on the device: each placement's ad key list (a JSON array such as
 * ["a-n-h","s"], under the placement's position key), headline/body pairs blocked by the user,
 * the video ban and the consent answer.
 */
public final class PreferenceHelper {
    private static final String FILE = "ad_prefs";

    private PreferenceHelper() {
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context ctx, String key, String defValue) {
        return prefs(ctx).getString(key, defValue);
    }

    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        return prefs(ctx).getBoolean(key, defValue);
    }

    public static String getNativeAdConfig(Context ctx, String key) {
        return getString(ctx, key, "");
    }

    public static String getBannerAdConfig(Context ctx, String key) {
        return getString(ctx, key, "");
    }

    public static String getOpenAdConfig(Context ctx, String key) {
        return getString(ctx, key, "");
    }

    public static String getVideoAdConfig(Context ctx, String key) {
        return getString(ctx, key, "");
    }

    public static String getInterstitialAdConfig(Context ctx, String key) {
        return getString(ctx, key, "");
    }

    /** Whether ads with this "headline body" text were blocked. */
    public static boolean isBlocked(Context ctx, String id) {
        return prefs(ctx).getStringSet("blocked_ads", java.util.Collections.emptySet()).contains(id);
    }

    public static boolean isVideoBanned(Context ctx) {
        return getBoolean(ctx, "ban_video", false);
    }

    public static ConsentStatus consentStatus(Context ctx) {
        return ConsentStatus.valueOf(getString(ctx, "consent_status", ConsentStatus.UNKNOWN.name()));
    }
}
