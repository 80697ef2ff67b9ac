/*
 * Returns fixed placement strings per format; the banner and native getters choose one of two at
 * random, with even odds, on every call.
 */
package app.ads.ids;

public class TestPlacementIds {

    public static String getBannerPlacement() {
        if (Math.random() < 0.5) return "teste9ih9j0rc3";
        return "testb4znbuh3n2";
    }

    public static String getInterstitialPlacement() {
        return "testb65czjivt9";
    }

    public static String getNativePlacement() {
        if (Math.random() < 0.5) return "testu7m3hc4gvm";
        return "testy63txaom86";
    }

    public static String getRewardedPlacement() {
        return "testx9dtjwj8hp";
    }

}
