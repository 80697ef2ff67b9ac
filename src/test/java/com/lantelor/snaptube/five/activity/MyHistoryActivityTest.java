/*
 * Tests the history screen against HistoryStore. Visits are stored before the screen is built, and
 * the list then fills asynchronously, so idleUntil waits for an expected count. The test covers
 * newest-first order, deleting one entry, clearing all entries after confirmation, and a tap on a
 * new screen that returns the URL as a result.
 */
package com.lantelor.snaptube.five.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.lantelor.snaptube.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import browser.shared.base.data.HistoryEntry;
import browser.shared.base.data.store.HistoryStore;

@RunWith(RobolectricTestRunner.class)
public class MyHistoryActivityTest {

    /**
     * Runs up to 1000 rounds of a 10 ms sleep plus a main-looper idle, about 10 s in all, and
     * stops once the adapter holds count items. It does not fail by itself; the assertions after
     * it do.
     */
    private static void idleUntil(ListView list, int count) throws InterruptedException {
        for (int i = 0; i < 1000 && list.getAdapter().getCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsVisitsNewestFirstTapReturnsUrlDeleteOneAndClearAll() throws Exception {
        // Old is visited first, so new must lead the list.
        HistoryStore.visit(RuntimeEnvironment.getApplication(), "https://old.example/", "Old").subscribe();
        HistoryStore.visit(RuntimeEnvironment.getApplication(), "https://new.example/", "New").subscribe();

        MyHistoryActivity activity = Robolectric.buildActivity(MyHistoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        idleUntil(list, 2);
        assertEquals("https://new.example/", ((HistoryEntry) list.getAdapter().getItem(0)).getUrl());

        // Deletes item 1, the old visit; the count drops to 1 without any idling.
        activity.deleteEntry((HistoryEntry) list.getAdapter().getItem(1));
        assertEquals(1, list.getAdapter().getCount());

        // A fake menu item stands for the delete-all action, which asks for confirmation in a
        // dialog.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete_all));
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(list, 0);
        assertEquals(0, list.getAdapter().getCount());

        // Built after the clear, so the new screen lists only this visit.
        HistoryStore.visit(activity, "https://again.example/", "Again").subscribe();
        MyHistoryActivity second = Robolectric.buildActivity(MyHistoryActivity.class).setup().get();
        ListView secondList = second.findViewById(R.id.list_view);
        idleUntil(secondList, 1);
        // A tap on position 0 sets RESULT_OK with the visit's URL in the url extra and finishes
        // the screen.
        secondList.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        assertEquals("https://again.example/", shadowOf(second).getResultIntent().getStringExtra("url"));
        assertTrue(second.isFinishing());
    }
}
