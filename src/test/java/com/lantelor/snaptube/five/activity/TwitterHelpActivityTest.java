/*
 * Robolectric test of TwitterHelpActivity's three-page guide: it taps the next button on the shown
 * page, lets the main looper run the page change, checks the pager position, and expects the tap
 * on the last page to finish the activity.
 */
package com.lantelor.snaptube.five.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.lantelor.snaptube.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwitterHelpActivityTest {

    private View currentPage(TwitterHelpActivity activity) {
        // Indexes the fragment list by pager position, so it relies on that list holding the pages
        // in page order.
        return activity.getSupportFragmentManager().getFragments()
                .get(activity.viewPager.getCurrentItem()).getView();
    }

    @Test
    public void nextPagesThroughTheGuideAndTheLastPageCloses() {
        TwitterHelpActivity activity = Robolectric.buildActivity(TwitterHelpActivity.class).setup().get();
        assertEquals(3, activity.viewPager.getAdapter().getCount());

        currentPage(activity).findViewById(R.id.next).performClick();
        // Idling runs the posted page change before the position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.viewPager.getCurrentItem());
        currentPage(activity).findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.viewPager.getCurrentItem());

        currentPage(activity).findViewById(R.id.next).performClick();
        assertTrue(activity.isFinishing());
    }
}
