/*
 * The getters take no input and keep no state, so every call, for any format, yields the same
 * value.
 */
package app.ads.ids;

/**
 * Placeholder ad ids. Each returns "0".
 */
public class PlaceholderIds {

    public static String getBannerPlaceholder() {
        return "0";
    }

    public static String getInterstitialPlaceholder() {
        return "0";
    }

    public static String getNativePlaceholder() {
        return "0";
    }

    public static String getRewardedPlaceholder() {
        return "0";
    }

    public static String getOpenPlaceholder() {
        return "0";
    }

}
