/*
 * Robolectric tests of native ads for two slots: the drawer, which NativeAdLoader fills with an
 * AdMob card, and the exit dialog, which ExitAppAdProvider fills. The test object subscribes to
 * the default EventBus and counts CountHolder events whose count is 2. The drawer load must post
 * one such event, and a paid state must post none.
 */
package ads;

import static lib.adsdk.core.ads.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantelor.snaptube.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ad.support.IdResources;
import app.ads.AdLoader;
import app.model.CountHolder;
import lib.adsdk.core.ads.AdTestSupport;
import q.a.a.h.ads.ExitAppAdProvider;

/**
 * Runs on a fixed 480 by 800 dp xhdpi screen, so ad layouts inflate at a known size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-xhdpi")
public class NativeAdLoaderTest {
    private Activity activity;
    private int notices;

    @Subscribe
    public void onCount(CountHolder holder) {
        // Only count 2 is counted; other CountHolder posts are ignored.
        if (holder.count == 2) {
            notices++;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Both singletons are reset so ads loaded by an earlier test can't fill these holders.
        AdTestSupport.resetSingletons(NativeAdLoader.class, ExitAppAdProvider.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps the bus from calling this test object after the test ends.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void drawerSlotGetsTheAdMobNativeCard() {
        NativeAdLoader loader = NativeAdLoader.getInstance();
        loader.loadAds(activity, AdLoader.getMainPageAds(activity, R.layout.ad_item_drawer, "", 48f));
        idle();
        assertEquals(1, notices);
        FrameLayout holder = new FrameLayout(activity);
        assertTrue(loader.showAdInto(activity, holder));
        View card = holder.getChildAt(0);
        // The card's views are found through the IdResources ids, so the inflated layout must use
        // them for its title and its action button.
        assertEquals("Ad", ((TextView) card.findViewById(IdResources.ad_title_textview)).getText().toString());
        assertEquals("Ad", ((Button) card.findViewById(IdResources.ad_action_button)).getText().toString());
    }

    @Test
    public void exitDialogSlotGetsACoverCard() {
        ExitAppAdProvider provider = ExitAppAdProvider.getInstance();
        provider.loadAd(activity);
        idle();
        FrameLayout holder = new FrameLayout(activity);
        assertTrue(provider.showAdInto(activity, holder));
        assertEquals(1, holder.getChildCount());
    }

    @Test
    public void paidStateLoadsNoNativeAd() throws Exception {
        AdTestSupport.setAdState(activity, 1);
        NativeAdLoader loader = NativeAdLoader.getInstance();
        loader.loadAds(activity, AdLoader.getMainPageAds(activity, R.layout.ad_item_drawer, "", 48f));
        idle();
        assertEquals(0, notices);
        // With nothing loaded, showAdInto reports false.
        assertFalse(loader.showAdInto(activity, new FrameLayout(activity)));
    }
}
