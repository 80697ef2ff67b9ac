/*
 * Tests the settings screen through its rows. The toggled switches must keep their new values when
 * a new instance opens. The help row starts HelpActivity, and a refused remove-ads purchase leaves
 * the user not premium. Clearing history must empty HistoryStore, and picking a language must save
 * its index, finish the screen and post one RestartEvent. open() builds the screen and runs its
 * posted work before any click.
 */
package com.lantelor.snaptube.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.lantelor.snaptube.R;
import com.lantelor.snaptube.five.activity.HelpActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.download.task.AppSettings;
import browser.app.main.extra.event.RestartEvent;
import browser.shared.base.data.store.HistoryStore;
import reactive.task.core.ItemObserver;

import java.util.ArrayList;
import java.util.List;
import android.content.DialogInterface;
import app.preference.BrowserPreferences;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Idles so that work the screen posts while starting has run before a test clicks a row.
     */
    private SettingsActivity open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void toggledRowsKeepTheirValuesOnTheNextOpen() {
        SettingsActivity activity = open();
        // The values are read before the clicks, so the expected results are their negations and
        // do not depend on defaults or on earlier tests.
        boolean wifiOnly = AppSettings.getInstance(activity).isWifiOnly();
        boolean gallery = AppSettings.getInstance(activity).isSyncGallery();
        boolean adBlock = BrowserPreferences.isAdBlock();
        activity.findViewById(R.id.rl_download_wifi).performClick();
        activity.findViewById(R.id.rl_sync_gallery).performClick();
        activity.findViewById(R.id.rl_ad_block).performClick();
        assertEquals(!wifiOnly, AppSettings.getInstance(activity).isWifiOnly());

        // A new instance binds its switches from the stored values, so this checks what was saved,
        // not the first screen's views.
        SettingsActivity again = open();
        assertEquals(!wifiOnly, ((SwitchCompat) again.findViewById(R.id.sc_wifi)).isChecked());
        assertEquals(!gallery, ((SwitchCompat) again.findViewById(R.id.sc_sync_gallery)).isChecked());
        assertEquals(!adBlock, ((SwitchCompat) again.findViewById(R.id.sc_ad_block)).isChecked());
    }

    @Test
    public void helpRowOpensHelpAndRemoveAdsPurchaseIsRefused() {
        SettingsActivity activity = open();
        activity.findViewById(R.id.tv_howto_download).performClick();
        // The help row starts HelpActivity, which shows up as the next started intent on this
        // activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());

        // An ads user (type 0) buys the lifetime product at once; the stand-in refuses it.
        activity.findViewById(R.id.remove_ad_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cast fails if the latest dialog is not an appcompat AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The refused purchase leaves the premium flag false.
        assertFalse(AppSettings.getInstance(activity).isPremium());
    }

    /**
     * Filled only while the third test has this instance registered on the default bus.
     */
    private final List<Object> restarts = new ArrayList<>();

    @Subscribe
    public void onRestart(RestartEvent event) {
        restarts.add(event);
    }

    /**
     * Starts at -1, so a loadAll that delivers nothing before subscribe returns gives -1 rather
     * than 0.
     */
    private static int historySize() {
        final int[] size = {-1};
        HistoryStore.loadAll().subscribe(new ItemObserver<List<browser.shared.base.data.HistoryEntry>>() {
            @Override
            public void onItem(List<browser.shared.base.data.HistoryEntry> list) {
                size[0] = list.size();
            }
        });
        return size[0];
    }

    @Test
    public void clearHistoryEmptiesTheStoreAndALanguageChoiceIsSavedAndRestarts() throws Exception {
        SettingsActivity activity = open();
        // One visit, so the clear has an entry to remove.
        HistoryStore.visit(activity, "https://page.example/", "Page").subscribe();
        activity.findViewById(R.id.rl_clear_history).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the positive button's handler has run.
        shadowOf(Looper.getMainLooper()).idle();
        // Polls up to 1000 times with 10 ms sleeps (about 10 s of real time) until the store
        // reports 0; if it never does, the next assert fails.
        for (int i = 0; i < 1000 && historySize() != 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(0, historySize());

        // Registered only for the language part; finally unregisters even when an assert fails, so
        // the default bus does not keep this instance.
        EventBus.getDefault().register(this);
        try {
            activity.findViewById(R.id.rl_language).performClick();
            AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
            // Picks list item 2, so the saved language index must be 2, the screen must be
            // finishing and exactly one RestartEvent must have arrived.
            shadowOf(languages.getListView()).performItemClick(2);
            assertEquals(2, AppSettings.getInstance(activity).getLanguageIndex());
            assertTrue(activity.isFinishing());
            assertEquals(1, restarts.size());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
