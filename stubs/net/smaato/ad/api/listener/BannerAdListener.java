// Stand-in for the Smaato SDK (not served): no network; it delivers a placeholder ad.
package net.smaato.ad.api.listener;

public interface BannerAdListener {
    void onBannerAdClick();

    void onBannerAdFailed(String error);

    void onBannerAdPresent();
}
