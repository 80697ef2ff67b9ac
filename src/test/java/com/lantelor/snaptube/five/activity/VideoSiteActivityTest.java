/*
 * Robolectric test that VideoSiteActivity lists site tiles and, on a tap, posts a UrlHolder on the
 * default EventBus and finishes; the test instance subscribes itself to collect what is posted.
 */
package com.lantelor.snaptube.five.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import com.lantelor.snaptube.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.model.UrlHolder;

@RunWith(RobolectricTestRunner.class)
public class VideoSiteActivityTest {
    private final List<UrlHolder> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(UrlHolder holder) {
        posted.add(holder);
    }

    /**
     * Only created, not drawn: drawing a tile parses its hidden colour text, which is empty here
     * (see README), and fails.
     */
    @Test
    public void tilesListedAndTapPostsTheSiteToOpen() {
        VideoSiteActivity activity = Robolectric.buildActivity(VideoSiteActivity.class).create().get();
        GridView grid = activity.findViewById(R.id.grid_view);
        assertTrue(grid.getAdapter().getCount() > 0);
        // Registered only after creation, so only posts caused by the tap are counted.
        EventBus.getDefault().register(this);
        try {
            // Calls the listener directly with a null view and position 0, so the handler must not
            // need the tapped view.
            grid.getOnItemClickListener().onItemClick(grid, null, 0, 0);
            // Moves the looper clock 900 ms so delayed work from the tap runs before the checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
            assertEquals(1, posted.size());
            assertTrue(activity.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
