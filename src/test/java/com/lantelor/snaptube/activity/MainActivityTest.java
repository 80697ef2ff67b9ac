/*
 * Tests the launcher screen in two cases, chosen by the stored install time. With an install time
 * of 0, the welcome view stays up until it is clicked, and only then does MainTabsActivity start.
 * With the current time, no welcome view exists, and MainTabsActivity starts after a delay while
 * the loading view shows. nextScreenWithin reads the started intents that Robolectric records.
 */
package com.lantelor.snaptube.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lantelor.snaptube.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.download.task.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each step idles one virtual second and then drains every started intent. It returns as soon
     * as one names MainTabsActivity and drops any others. It gives null after seconds steps; for
     * example, 31 allows up to 31 virtual seconds.
     */
    private String nextScreenWithin(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent().getClassName().equals(MainTabsActivity.class.getName())) {
                    return next.getComponent().getClassName();
                }
            }
        }
        return null;
    }

    @Test
    public void firstRunShowsTheWelcomeAndGoesOnAfterAccept() {
        // An install time of 0 leads to the first-run path that the assertions below expect.
        AppSettings.getInstance(app).setInstallTime(0L);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A full virtual minute passes first, so any timed move on is shown not to happen without
        // consent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        View accept = activity.findViewById(R.id.tv_accept_continue);
        assertTrue(accept.isShown());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_splash).getVisibility());
        assertFalse(activity.isFinishing());
        // Nothing is started while the welcome waits.
        assertNull(nextScreenWithin(1));

        accept.performClick();
        // After the click, the splash part becomes visible at once, before the next screen starts.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_splash).getVisibility());
        assertEquals(MainTabsActivity.class.getName(), nextScreenWithin(31));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterRunGoesOnAfterItsDelay() {
        // The current time leads to the later-run path, where the welcome view is never inflated.
        AppSettings.getInstance(app).setInstallTime(System.currentTimeMillis());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNull(activity.findViewById(R.id.tv_accept_continue));
        // Within the first second nothing has started and the loading view is still up.
        assertNull(nextScreenWithin(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_view).getVisibility());
        assertEquals(MainTabsActivity.class.getName(), nextScreenWithin(31));
        assertTrue(activity.isFinishing());
    }
}
