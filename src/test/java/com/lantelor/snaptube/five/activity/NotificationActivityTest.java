/*
 * Tests how the downloads screen's ViewPager follows notification taps and the browser's bottom
 * menu. FilesActivity runs the whole time. NotificationFinishActivity starts it with position 2
 * and the reorder-to-front flag, and moves the running pager to item 1. NotificationActivity
 * starts it with position 1 and moves the pager back to item 0. In the second test, the menu's
 * finished and progress items move that same pager.
 */
package com.lantelor.snaptube.five.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lantelor.snaptube.R;
import com.lantelor.snaptube.activity.BrowserScreen;
import com.lantelor.snaptube.activity.MainTabsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.download.DownloadEnv;

/** A tap on a download notification: its trampoline brings the downloads screen to the right tab. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    /** The screens started since the last look, less the ad host that a list's native ad opens. */
    private static Intent startedFilesActivity(Application app) {
        // Drains the whole started-intent queue and keeps the last FilesActivity intent, or null
        // if there is none; draining also leaves the queue empty for the next look.
        Intent found = null;
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (FilesActivity.class.getName().equals(intent.getComponent().getClassName())) {
                found = intent;
            }
        }
        return found;
    }

    @Test
    public void notificationTapsOpenTheProgressAndFinishedTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadEnv env = new DownloadEnv(app, 0);
        // The position extra of 1 still leaves the pager on item 0, as asserted next.
        FilesActivity files = Robolectric.buildActivity(FilesActivity.class, new Intent(app, FilesActivity.class).putExtra("position", 1)).setup().get();
        ViewPager pager = files.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the intents started during setup, so the next look sees only the trampoline's.
        startedFilesActivity(app);

        NotificationFinishActivity finish = Robolectric.buildActivity(NotificationFinishActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = startedFilesActivity(app);
        assertEquals(FilesActivity.class.getName(), started.getComponent().getClassName());
        // In these assertions, position 2 goes with pager item 1 and position 1 with item 0.
        assertEquals(2, started.getIntExtra("position", 0));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        // The pager of the FilesActivity already running has moved, and the trampoline finishes
        // itself.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(finish.isFinishing());

        Robolectric.buildActivity(NotificationActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The progress trampoline sends position 1, and the running pager is back on item 0.
        assertEquals(1, startedFilesActivity(app).getIntExtra("position", 0));
        assertEquals(0, pager.getCurrentItem());
        env.close();
    }

    @Test
    public void bottomMenuMovesTheRunningDownloadsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadEnv env = new DownloadEnv(app, 0);
        FilesActivity files = Robolectric.buildActivity(FilesActivity.class, new Intent(app, FilesActivity.class).putExtra("position", 1)).setup().get();
        ViewPager pager = files.findViewById(R.id.view_pager);
        MainTabsActivity browser = BrowserScreen.open(null).get();
        BottomNavigationView menu = browser.findViewById(R.id.bottom_nav_view);
        // Selecting the finished item moves the pager to item 1, and selecting the progress item
        // moves it back to 0.
        menu.setSelectedItemId(R.id.menu_finished);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        menu.setSelectedItemId(R.id.menu_progress);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        env.close();
    }
}
