/*
 * Holds the single, lazily created interstitial manager. Because getInstance is synchronized,
 * simultaneous first calls share one instance.
 */
package android.supprot.design.widgit.open_ad;

public class InterstitialAdManager extends BaseAdManager {

    private static InterstitialAdManager instance;

    public static synchronized InterstitialAdManager getInstance(){
        if (instance == null){
            instance = new InterstitialAdManager();
        }
        return instance;
    }
}
