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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.download.task.AppSettings;
import app.preference.BrowserPreferences;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void toggledRowsKeepTheirValuesOnTheNextOpen() {
        SettingsActivity activity = open();
        boolean wifiOnly = AppSettings.getInstance(activity).isWifiOnly();
        boolean gallery = AppSettings.getInstance(activity).isSyncGallery();
        boolean adBlock = BrowserPreferences.isAdBlock();
        activity.findViewById(R.id.rl_download_wifi).performClick();
        activity.findViewById(R.id.rl_sync_gallery).performClick();
        activity.findViewById(R.id.rl_ad_block).performClick();
        assertEquals(!wifiOnly, AppSettings.getInstance(activity).isWifiOnly());

        SettingsActivity again = open();
        assertEquals(!wifiOnly, ((SwitchCompat) again.findViewById(R.id.sc_wifi)).isChecked());
        assertEquals(!gallery, ((SwitchCompat) again.findViewById(R.id.sc_sync_gallery)).isChecked());
        assertEquals(!adBlock, ((SwitchCompat) again.findViewById(R.id.sc_ad_block)).isChecked());
    }

    @Test
    public void helpRowOpensHelpAndRemoveAdsPurchaseIsRefused() {
        SettingsActivity activity = open();
        activity.findViewById(R.id.tv_howto_download).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());

        // An ads user (type 0) buys the lifetime product at once; the stand-in refuses it.
        activity.findViewById(R.id.remove_ad_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(AppSettings.getInstance(activity).isPremium());
    }
}
