/*
 * Tests InterstitialAdManager.requestInterstitial with a listener that logs each callback as a
 * word in events. The listener's onAdLeftApp also calls showAd on the returned ad, so a successful
 * load goes straight on to showing. One test follows that through the AdActivity screen. The other
 * checks the failure codes for an adapter class that does not exist and for one that never
 * answers.
 */
package app.ads.interstitial;

import static lib.adsdk.core.ads.AdTestSupport.idle;
import static lib.adsdk.core.ads.AdTestSupport.idleFor;
import static lib.adsdk.core.ads.AdTestSupport.list;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ads.admob.AdMobInterstitialAdapter;
import lib.adsdk.core.ads.AdTestSupport;
import lib.adsdk.core.ads.session.AdSessionTest;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {
    private Activity activity;
    private InterstitialAd ad;
    private final StringBuilder events = new StringBuilder();
    /**
     * The listener is shared by every request in a test, and it writes into the events log, which
     * the assertions compare.
     */
    private final InterstitialAd.InterstitialListener listener = new InterstitialAd.InterstitialListener() {
        public void onAdClosed() { events.append("closed "); }
        public void onAdFailed(int code) { events.append("failed ").append(code).append(' '); }
        public void onAdShown() { events.append("unlocked "); }
        public void onAdPresented() { events.append("presented "); }
        // This runs only after idle(), by which time request has stored the returned ad in the
        // field.
        public void onAdLeftApp() { events.append("ready "); ad.showAd(); }
    };

    @Before
    public void setUp() throws Exception {
        AdTestSupport.resetSingletons(InterstitialAdManager.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void request(String type, String unitId) {
        ad = InterstitialAdManager.getInstance().requestInterstitial(listener, activity, new Handler(Looper.getMainLooper()), list(type, unitId));
    }

    @Test
    public void watchedAdUnlocksAndItsCloseAsksNoRetry() {
        request(AdMobInterstitialAdapter.class.getName(), "unit-1");
        idle();
        // After the load come "ready" and then "presented"; the latter follows the showAd call
        // made inside the callback.
        assertEquals("ready presented ", events.toString());
        // The intent that the show started is used to build the ad screen, so the test can drive
        // its lifecycle.
        ActivityController<AdActivity> adScreen = Robolectric.buildActivity(AdActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        idle();
        // Setting up the ad screen adds "unlocked".
        assertEquals("ready presented unlocked ", events.toString());
        adScreen.pause().stop().destroy();
        idle();
        // Closing the ad screen adds no event to the log.
        assertEquals("ready presented unlocked ", events.toString());
    }

    @Test
    public void loadErrorAndSilenceFailWithTheirCodes() {
        request("no.such.Adapter", "unit-1");
        idle();
        // An adapter class that cannot be found fails with code 10010.
        assertEquals("failed 10010 ", events.toString());

        // The log is cleared so the second request's events are compared on their own.
        events.setLength(0);
        request(AdSessionTest.Silent.class.getName(), "unit-2");
        // Silent never answers. Nothing is reported through 60999 ms, and one more millisecond
        // brings code 10086, so the wait ends at 61000 ms after the request.
        idleFor(60999);
        assertEquals("", events.toString());
        idleFor(1);
        assertEquals("failed 10086 ", events.toString());
    }
}
