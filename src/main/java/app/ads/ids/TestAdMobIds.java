/*
 * Returns fixed ad unit strings, one getter per format. The interstitial and native getters pick
 * between two strings with Math.random() < 0.5, so each string comes up about half the time per
 * call.
 */
package app.ads.ids;

public class TestAdMobIds {

    public static String getBannerId() {
        return "ca-app-pub-3940256099942544/6300978111";
    }

    public static String getInterstitialId() {
        if (Math.random() < 0.5) return "ca-app-pub-3940256099942544/1033173712";
        return "ca-app-pub-3940256099942544/8691691433";
    }

    public static String getNativeId() {
        if (Math.random() < 0.5) return "ca-app-pub-3940256099942544/2247696110";
        return "ca-app-pub-3940256099942544/1044960115";
    }

    public static String getRewardedId() {
        return "ca-app-pub-3940256099942544/3419835294";
    }

    public static String getRewardedInterstitialId() {
        return "ca-app-pub-3940256099942544/5224354917";
    }

}
