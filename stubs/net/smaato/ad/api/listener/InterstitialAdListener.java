// Stand-in for the Smaato SDK (not served): no network; it delivers a placeholder ad.
package net.smaato.ad.api.listener;

public interface InterstitialAdListener {
    void onInterstitialClicked();

    void onInterstitialDismissed();

    void onInterstitialFailed(String error);

    void onInterstitialLoaded();

    void onInterstitialShown();
}
