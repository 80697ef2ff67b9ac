package app.base.browser.core.ads;

/** The browser screen's banner slot: the screen shows no banner in this build, so there is nothing to free. */
public class BannerAdManager {
    private static final BannerAdManager instance = new BannerAdManager();

    public static BannerAdManager getInstance() {
        return instance;
    }

    public void destroy() {
    }
}
