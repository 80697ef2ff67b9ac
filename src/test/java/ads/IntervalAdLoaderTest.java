/*
 * Robolectric tests of IntervalAdLoader's interstitial: a load with the download ad list, a show
 * that starts AdMob's AdActivity, and the listener calls that follow. The shared StringBuilder
 * records each callback in order, so one string comparison checks both which callbacks came and in
 * what sequence.
 */
package ads;

import static lib.adsdk.core.ads.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.AdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.AdLoader;
import app.callbacks.StateListener;
import lib.adsdk.core.ads.AdTestSupport;

@RunWith(RobolectricTestRunner.class)
public class IntervalAdLoaderTest {
    private Activity activity;
    /**
     * Each onStateChanged call adds "true " or "false ", and each onDone call adds "done ".
     */
    private final StringBuilder states = new StringBuilder();
    private final StateListener listener = new StateListener() {
        public void onDone() { states.append("done "); }
        public void onStateChanged(boolean shown) { states.append(shown).append(' '); }
    };

    @Before
    public void setUp() throws Exception {
        // Resets the loader singleton so that state left by an earlier test does not carry over.
        AdTestSupport.resetSingletons(IntervalAdLoader.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void downloadInterstitialIsLoadedShownAndClosedThenWaitsForTheInterval() {
        IntervalAdLoader loader = IntervalAdLoader.getInstance();
        loader.loadWithItems(activity, AdLoader.getDownloadAds(activity, ""));
        idle();
        assertTrue(loader.isAdValid(activity));

        loader.showAd(activity, listener);
        idle();
        assertEquals("true ", states.toString());
        Intent adScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), adScreen.getComponent().getClassName());
        // Driving the ad screen through to destroy acts as the user closing it, and onDone must
        // follow.
        Robolectric.buildActivity(AdActivity.class, adScreen).setup().pause().stop().destroy();
        idle();
        assertEquals("true done ", states.toString());

        loader.loadWithItems(activity, AdLoader.getDownloadAds(activity, ""));
        idle();
        // Right after an ad has been shown, a new load yields no valid ad, because the loader
        // waits out its interval.
        assertFalse(loader.isAdValid(activity));
    }

    @Test
    public void aSecondTapWithinHalfASecondIsRefused() {
        IntervalAdLoader loader = IntervalAdLoader.getInstance();
        loader.showAd(activity, listener);
        // The two calls come back to back; each reports false and neither reaches onDone.
        loader.showAd(activity, listener);
        assertEquals("false false ", states.toString());
    }

    @Test
    public void paidStateLoadsAndShowsNothing() throws Exception {
        // Ad state 1 is the paid state: no ad loads, and showAd reports false at once.
        AdTestSupport.setAdState(activity, 1);
        IntervalAdLoader loader = IntervalAdLoader.getInstance();
        loader.loadWithItems(activity, AdLoader.getDownloadAds(activity, ""));
        idle();
        assertFalse(loader.isAdValid(activity));
        loader.showAd(activity, listener);
        assertEquals("false ", states.toString());
    }
}
