/*
 * Checks CommonAdActivity.getActivityOrLaunch across two calls. When no host is alive, it returns
 * the caller and starts CommonAdActivity. Once that host is created, it returns the host instead.
 * The singletons are reset first, so no host left over from another test is found.
 */
package android.supprot.design.widgit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lib.adsdk.core.ads.AdTestSupport;

@RunWith(RobolectricTestRunner.class)
public class CommonAdActivityTest {
    @Test
    public void hostIsLaunchedOnceThenServesAsTheAdActivity() throws Exception {
        AdTestSupport.resetSingletons(CommonAdActivity.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, CommonAdActivity.getActivityOrLaunch(activity));
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonAdActivity.class.getName(), launch.getComponent().getClassName());
        CommonAdActivity host = Robolectric.buildActivity(CommonAdActivity.class, launch).create().get();
        // The host is already finishing after onCreate, yet the next call still returns it.
        assertTrue(host.isFinishing());
        assertSame(host, CommonAdActivity.getActivityOrLaunch(activity));
    }
}
