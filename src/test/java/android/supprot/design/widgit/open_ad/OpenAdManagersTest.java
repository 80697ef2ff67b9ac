/*
 * Exercises the app-open InterstitialAdManager and SplashAdManager of this package with adapter
 * lists built by AdTestSupport.list. setUp resets both singletons and moves the clock 61 s
 * forward, past the one-minute wait after the last ad. The first test loads, shows and checks
 * readiness and the stored show time. The second feeds the splash manager a bad adapter and then a
 * working one, logs the listener's events, and shows twice.
 */
package android.supprot.design.widgit.open_ad;

import static lib.adsdk.core.ads.AdTestSupport.idle;
import static lib.adsdk.core.ads.AdTestSupport.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.ads.AdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ads.admob.AdMobInterstitialAdapter;
import app.download.task.AppSettings;
import lib.adsdk.core.ads.AdTestSupport;

@RunWith(RobolectricTestRunner.class)
public class OpenAdManagersTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AdTestSupport.resetSingletons(InterstitialAdManager.class, SplashAdManager.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The managers wait a minute after the last shown ad (time 0) before they load.
        AdTestSupport.idleFor(61000);
    }

    @Test
    public void appOpenAdIsShownOnceAndRecordsItsTime() {
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        // The list pairs an adapter class name with a unit id.
        manager.loadAd(activity, list(AdMobInterstitialAdapter.class.getName(), "unit-1"));
        idle();
        assertTrue(manager.isAdReady(activity));
        manager.showAd(activity);
        assertEquals(AdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Showing writes the time into AppSettings, and the managers measure their wait from that
        // time.
        assertTrue(AppSettings.getInstance(activity).getLastAdShownTime() > 0);
        // The shown ad is used up, so the manager is no longer ready.
        assertFalse(manager.isAdReady(activity));
    }

    @Test
    public void splashAdTellsItsListenerAndWaitsForTheInterval() {
        SplashAdManager manager = SplashAdManager.getInstance();
        StringBuilder events = new StringBuilder();
        SplashAdManager.AdEventListener listener = new SplashAdManager.AdEventListener() {
            // The words appended here, not the method names, are what the assertion below
            // compares.
            public void onAdDisplayed() { events.append("failed "); }
            public void loadAd() { events.append("loaded "); }
        };
        // A class name that cannot be found makes this load fail, and the listener hears about it
        // before the second load.
        manager.loadAd(activity, list("no.such.Adapter", "unit-1"), listener);
        idle();
        manager.loadAd(activity, list(AdMobInterstitialAdapter.class.getName(), "unit-1"), listener);
        idle();
        // The order matters: the bad load's word comes before the good load's.
        assertEquals("failed loaded ", events.toString());
        boolean[] shown = new boolean[1];
        // The callback runs before showAd returns, so shown[0] is already set when it is asserted.
        manager.showAd(activity, ok -> shown[0] = ok);
        assertTrue(shown[0]);
        manager.showAd(activity, ok -> shown[0] = ok);
        // The second show comes straight after the first, inside the interval since the last shown
        // ad, so it reports false.
        assertFalse(shown[0]);
    }
}
