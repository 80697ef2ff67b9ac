/*
 * Returns fixed ad unit path strings per format; the native getter picks one of two paths with
 * even odds on each call.
 */
package app.ads.ids;

public class ExampleAdManagerIds {

    public static String getBannerUnitId() {
        return "/6499/example/banner";
    }

    public static String getInterstitialUnitId() {
        return "/6499/example/interstitial";
    }

    public static String getNativeUnitId() {
        if (Math.random() < 0.5) return "/6499/example/native";
        return "/6499/example/native-video";
    }

    public static String getRewardedUnitId() {
        return "/6499/example/rewarded";
    }

}
