/*
 * Robolectric test of the native splash flow. AdHelper loads one AdMob native ad, then
 * launchActivity finishes the caller and starts the splash with
 * BaseNativeSplashActivity.EXTRA_FINISH set. The splash built from that intent fills its holder,
 * and when it is closed it finishes and starts its next screen.
 */
package ads;

import static lib.adsdk.core.ads.AdTestSupport.idle;
import static lib.adsdk.core.ads.AdTestSupport.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.app.BaseNativeSplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ads.admob.AdMobNativeAdapter;
import lib.adsdk.core.ads.AdTestSupport;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {
    /** A native splash screen as the app's one is built on BaseNativeSplashActivity. */
    public static class Splash extends BaseNativeSplashActivity {
        /**
         * Kept as fields so the test can inspect the holder and close the splash.
         */
        LinearLayout holder;
        Button close;

        @Override
        public Class getNextScreen() {
            return Activity.class;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            holder = new LinearLayout(this);
            close = new Button(this);
            holder.addView(close);
            // The holder becomes the content view before showAdInto and setCloseButton are given
            // their views.
            setContentView(holder);
            showAdInto(holder);
            setCloseButton(close);
        }
    }

    @Before
    public void setUp() throws Exception {
        // AdHelper is a singleton, and resetting it stops an ad loaded by an earlier test from
        // making this one pass.
        AdTestSupport.resetSingletons(AdHelper.class);
    }

    @Test
    public void loadedNativeSplashIsShownAndCloseGoesOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdHelper helper = AdHelper.getInstance();
        // A one-element array, because the anonymous listener can write into it but can't reassign
        // a captured local.
        boolean[] loaded = new boolean[1];
        helper.loadAd2(activity, list(AdMobNativeAdapter.class.getName(), "unit-1"), new AdHelper.AdHelperListener() {
            public void loadAd() { loaded[0] = true; }
            public void onAdFailed() { }
        });
        idle();
        assertTrue(loaded[0]);
        assertTrue(helper.isAdValid(activity));

        helper.launchActivity(activity, Splash.class, true);
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(started.getBooleanExtra(BaseNativeSplashActivity.EXTRA_FINISH, false));

        Splash splash = Robolectric.buildActivity(Splash.class, started).setup().get();
        assertEquals(1, splash.holder.getChildCount());
        // closing should finish the splash and start the class getNextScreen returns, here the
        // plain Activity.
        splash.closeSplash();
        assertTrue(splash.isFinishing());
        assertEquals(Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
