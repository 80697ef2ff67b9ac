/*
 * Tests the remove-ads screen: the yearly price label and a refused purchase. The first open
 * queries the products, and a second instance shows the stored yearly label. A click on the
 * remove-ads row then shows a dialog, and the stored purchase state stays 0.
 */
package com.lantelor.snaptube.five.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lantelor.snaptube.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.download.task.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdPlanBActivityTest {

    @Test
    public void showsBillingPriceAndRefusedPurchaseShowsFailure() {
        // The first open queries the products and stores the yearly label; the next open shows it.
        Robolectric.buildActivity(RemoveAdPlanBActivity.class).setup();
        // A second instance, which reads the label the first open stored.
        RemoveAdPlanBActivity activity = Robolectric.buildActivity(RemoveAdPlanBActivity.class).setup().get();
        TextView price = activity.findViewById(R.id.price_year);
        // The exact label text the screen must show.
        assertEquals("1.98$ / year", price.getText().toString());

        activity.findViewById(R.id.ll_remove_ad).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // After the refusal, the purchase state is still 0.
        assertEquals(0, AppSettings.getInstance(activity).getPurchaseState());
    }
}
