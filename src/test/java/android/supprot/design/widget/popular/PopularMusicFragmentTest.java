/*
 * Drives the ringtone main screen under Robolectric to check the popular page, the favourites page
 * and the download card that feeds the popular list. Each test builds a fresh activity after
 * RingtoneTestEnv.reset(). The page helper finds a pager fragment by its tag, waits until its list
 * has rows, then measures and lays the list out so view holders exist for
 * findViewHolderForAdapterPosition. Tests that empty the shared popular list or start a local
 * server undo that in finally blocks.
 */
package android.supprot.design.widget.popular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.supprot.design.widget.DesignWidgetIds;
import android.supprot.design.widget.DrawableResources;
import android.supprot.design.widget.RingtoneMainActivity;
import android.supprot.design.widget.RingtoneTestEnv;
import android.supprot.design.widget.ringtone.FavoriteStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PopularMusicFragmentTest {
    private RingtoneMainActivity activity;

    @Before
    public void setUp() throws Exception {
        // reset runs before the activity is built so the activity starts from the state it sets
        // up; settle then lets the background catalogue load finish before any page is read.
        RingtoneTestEnv.reset();
        activity = Robolectric.buildActivity(RingtoneMainActivity.class).setup().get();
        RingtoneTestEnv.settle();
    }

    /**
     * Looks up the pager's fragment by the tag the support pager adapter gives it,
     * android:switcher:<pager id>:<index>. Index 1 is the popular page and 2 the favourites page,
     * which may be empty, so the wait ends at once there instead of polling for rows that never
     * come.
     */
    private RecyclerView page(int index) throws Exception {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + DesignWidgetIds.viewpager + ":" + index);
        RecyclerView list = fragment.getView().findViewById(DesignWidgetIds.recycler_view);
        RingtoneTestEnv.until(() -> list.getAdapter().getItemCount() > 0 || index == 2);
        // Zero specs mean UNSPECIFIED; laying out 480 by 4000 pixels leaves room for every row
        // these tests use, so each gets a view holder.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /**
     * Calls page() again, so the list is laid out afresh before the holder is read; a position
     * without a holder would throw NullPointerException here.
     */
    private View row(int page, int position) throws Exception {
        return page(page).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void popularListsTheSongsThenTheFirstCategoryCard() throws Exception {
        // The three seeded popular songs fill positions 0 to 2 and the first category card follows
        // at 3, giving 4 rows.
        RecyclerView list = page(1);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Morning Bell", ((TextView) row(1, 0).findViewById(DesignWidgetIds.tv_name)).getText().toString());
        assertEquals("Most Popular", ((TextView) row(1, 3).findViewById(DesignWidgetIds.tv_name)).getText().toString());
    }

    @Test
    public void withNoPopularSongsTheCardIsShownAlone() throws Exception {
        RecyclerView list = page(1);
        // The test clears the very list getMostPopular returns and relies on the page reading that
        // same list; the copy lets finally put the songs back.
        java.util.List<android.supprot.design.widget.ringtone.model.RtItem> popular = android.supprot.design.widget.ringtone.MusicDataManager.getInstance().getMostPopular();
        java.util.List<android.supprot.design.widget.ringtone.model.RtItem> saved = new java.util.ArrayList<>(popular);
        popular.clear();
        try {
            // Posting an RtReport makes the page reload; with no songs, only the category card
            // remains, now at position 0.
            org.greenrobot.eventbus.EventBus.getDefault().post(new android.supprot.design.widget.ringtone.model.RtReport());
            RingtoneTestEnv.until(() -> list.getAdapter().getItemCount() == 1);
            assertEquals("Most Popular", ((TextView) row(1, 0).findViewById(DesignWidgetIds.tv_name)).getText().toString());
        } finally {
            popular.addAll(saved);
        }
    }

    @Test
    public void heartKeepsAFavouriteThatTheFavouritesTabListsAndRemoves() throws Exception {
        // Clicking the heart on Morning Bell saves it; a second FavoriteStore loading from storage
        // shows the change was written, not only held in memory.
        row(1, 0).findViewById(DesignWidgetIds.iv_favorite).performClick();
        FavoriteStore reloaded = new FavoriteStore();
        reloaded.load();
        assertTrue(reloaded.isFavorite("Morning Bell"));

        // These two clicks move to the favourites page, where Morning Bell is the one row.
        activity.findViewById(DesignWidgetIds.favorite_tv).performClick();
        activity.findViewById(DesignWidgetIds.favorite_fl).performClick();
        RecyclerView favourites = page(2);
        // Rows appear only after a layout pass, so each poll lays the list out again before asking
        // for the holder.
        RingtoneTestEnv.until(() -> {
            favourites.measure(0, 0);
            favourites.layout(0, 0, 480, 4000);
            return favourites.getAdapter().getItemCount() == 1 && favourites.findViewHolderForAdapterPosition(0) != null;
        });
        // Unfavouriting the last entry empties the page, so after idling the empty layout is
        // visible and storage no longer holds the song; its explore button then returns the pager
        // to page 0.
        favourites.findViewHolderForAdapterPosition(0).itemView.findViewById(DesignWidgetIds.iv_favorite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View empty = activity.findViewById(DesignWidgetIds.empty_layout);
        assertEquals(View.VISIBLE, empty.getVisibility());
        reloaded.load();
        assertFalse(reloaded.isFavorite("Morning Bell"));
        empty.findViewById(DesignWidgetIds.explore_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getCurrentPage());
    }

    @Test
    public void rowPlaysAndPausesItsPreviewExpandsAndShowsItsInfo() throws Exception {
        // Every media source reports a 500 ms duration and no preparation delay, so the preview
        // can start without a real audio file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ImageView photo = row(1, 0).findViewById(DesignWidgetIds.iv_photo);
        // No looper idling while the preview plays: its progress bar redraws in an endless loop.
        photo.performClick();
        // The photo's drawable toggles from pause to play with each click, checked by the resource
        // it was created from.
        assertEquals(DrawableResources.ic_pause_music, shadowOf(photo.getDrawable()).getCreatedFromResId());
        photo.performClick();
        assertEquals(DrawableResources.ic_play0, shadowOf(photo.getDrawable()).getCreatedFromResId());
        // Idling after the pause lets the row expand, so its option group is visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(1, 0).findViewById(DesignWidgetIds.option_group).getVisibility());

        // The second row expands through its arrow instead; its info entry opens a dialog whose
        // author for a built-in song reads Built-in.
        View second = row(1, 1);
        second.findViewById(DesignWidgetIds.btn_arrow).performClick();
        assertEquals(View.VISIBLE, second.findViewById(DesignWidgetIds.option_group).getVisibility());
        second.findViewById(DesignWidgetIds.ll_info).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Built-in", ((TextView) info.findViewById(DesignWidgetIds.value_author)).getText().toString());
    }

    @Test
    public void theCardDownloadsMostPopularWhoseSongsBecomeThePopularList() throws Exception {
        // The pack holds an info.json listing one song, Top One, and the wav file it names.
        byte[] pack = RingtoneTestEnv.zip("info.json", "[{\"a\":\"Top One\",\"e\":\"top.wav\"}]", "top.wav", "RIFF");
        com.sun.net.httpserver.HttpServer server = RingtoneTestEnv.serve(java.util.Collections.singletonMap("/rt/most_popular.zip", pack));
        try {
            // A host that is not ready skips the watch-an-ad gate.
            android.supprot.design.widget.AdManager.listener = new RingtoneTestEnv.Host();
            // The download is checked against the category's size, so it is set to the pack's byte
            // length; a different size makes the download fail, as DownloadTaskTest shows.
            android.supprot.design.widget.ringtone.MusicDataManager.getInstance().findCategory("Most Popular").size = pack.length;
            row(1, 3).findViewById(DesignWidgetIds.btn_download).performClick();
            RingtoneTestEnv.settle();
            // The popular page may be rebuilt while the pack unpacks, so a failing lookup counts
            // as not yet done and polling goes on until the list shows the one new song.
            RingtoneTestEnv.until(() -> {
                try {
                    return page(1).getAdapter().getItemCount() == 1;
                } catch (Exception e) {
                    return false;
                }
            });
            assertEquals("Top One", ((TextView) row(1, 0).findViewById(DesignWidgetIds.tv_name)).getText().toString());
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            server.stop(0);
        }
    }
}
