/*
 * Robolectric tests of the browser's dialogs, each on a bare AppCompatActivity. They cover the
 * quit dialog's three exits, the remove-ad plan dialog's price, plan choice and refused purchase,
 * the site tip leading to VideoSiteActivity, the no-video and no-resource dialogs, and the help
 * sheet opening HelpActivity. Dialogs built inside show calls are read back through
 * ShadowDialog.getLatestDialog.
 */
package q.a.a.h.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantelor.snaptube.R;
import com.lantelor.snaptube.five.activity.HelpActivity;
import com.lantelor.snaptube.five.activity.VideoSiteActivity;
import com.lantelor.snaptube.five.life.IabLife;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.download.task.AppSettings;
import app.share.dialog.DialogsTest;

@RunWith(RobolectricTestRunner.class)
public class BrowserDialogsTest {

    @Test
    public void quitDialogReportsQuitOrStay() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A one-element array lets the anonymous listener write the outcome.
        final String[] result = {null};
        QuitAdDialog.QuitListener listener = new QuitAdDialog.QuitListener() {
            @Override
            public void dismiss() {
                result[0] = "stay";
            }

            @Override
            public void onConfirm() {
                result[0] = "quit";
            }
        };
        QuitAdDialog dialog = new QuitAdDialog(activity, listener);
        dialog.show();
        // Tapping quit calls onConfirm; the next check shows it also closes the dialog.
        dialog.findViewById(R.id.tv_quit).performClick();
        assertEquals("quit", result[0]);
        assertFalse(dialog.isShowing());

        // A quick back press quits too.
        QuitAdDialog second = new QuitAdDialog(activity, listener);
        second.show();
        // Reset after show, so the value checked below comes only from the key events.
        result[0] = null;
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("quit", result[0]);

        QuitAdDialog third = new QuitAdDialog(activity, listener);
        third.show();
        // Dismissing from code reports stay, but only after the main looper runs, so the idle
        // comes before the check.
        third.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("stay", result[0]);
    }

    @Test
    public void planDialogSelectsAPlanAndTheRefusedPurchaseIsReported() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Added as a lifecycle observer so it receives the activity's lifecycle events; idling
        // runs the work they post.
        IabLife billing = new IabLife(activity, null);
        activity.getLifecycle().addObserver(billing);
        shadowOf(Looper.getMainLooper()).idle();
        // The price is in micros: 990000 / 1000000 gives the 0.99 shown in the monthly price text.
        AppSettings.getInstance(activity).setMonthlyPrice(990000L);

        new RemoveAdPlanDialog().show(activity, billing, "settings");
        Dialog plans = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.money_per_month, "0.99"), ((TextView) plans.findViewById(R.id.tv_price_month)).getText().toString());
        // The yearly plan is preselected; tapping the month row checks month and clears year.
        assertTrue(((RadioButton) plans.findViewById(R.id.rb_year)).isChecked());
        plans.findViewById(R.id.ll_month).performClick();
        assertTrue(((RadioButton) plans.findViewById(R.id.rb_month)).isChecked());
        assertFalse(((RadioButton) plans.findViewById(R.id.rb_year)).isChecked());

        // The purchase is refused here: the plan dialog closes, a different dialog is shown, and
        // the purchase state stays 0.
        plans.findViewById(R.id.ll_remove_ad).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(plans.isShowing());
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused != plans && refused.isShowing());
        assertEquals(0, AppSettings.getInstance(activity).getPurchaseState());
    }

    @Test
    public void siteTipOffersTheRecommendedSites() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // In HELPER mode the other-sites text is hidden and the button reads recommended sites;
        // tapping it starts VideoSiteActivity.
        new YoutubeTipDialog(YoutubeTipDialog.HELPER).show(activity);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.video_cannot_download), ((TextView) tip.findViewById(R.id.tv_cannot_download)).getText().toString());
        assertEquals(View.GONE, tip.findViewById(R.id.tv_other).getVisibility());
        Button sites = tip.findViewById(R.id.got_it);
        assertEquals(activity.getString(R.string.recommended_sites), sites.getText().toString());
        sites.performClick();
        assertEquals(VideoSiteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noVideoAndNoResourceDialogs() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // With these arguments the title is the no_instagram_video_found text, and got_it closes
        // the dialog.
        new NoSupportDialog().showNoTwitterDialog(activity, "https://www.example.org/p/1", true);
        Dialog noVideo = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.no_instagram_video_found), ((TextView) noVideo.findViewById(R.id.tv_title)).getText().toString());
        noVideo.findViewById(R.id.got_it).performClick();
        assertFalse(noVideo.isShowing());

        // No download-error rule for the page: the no-resource dialog follows.
        new NoSupportDialog().showAfterAd(activity, "https://www.example.org/p/2");
        Dialog noResource = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) noResource.findViewById(R.id.no_res_tip)).getText().toString().startsWith(activity.getString(R.string.app_name)));
        assertTrue(noResource.isShowing());
    }

    @Test
    public void helpGuideOpensTheHelpScreen() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Light mode is set for the sheet and reset in finally, so a failure does not leave it set
        // for later tests.
        DialogsTest.lightMode(activity);
        try {
            // show returns true when the sheet is shown; its allow button starts HelpActivity and
            // closes the sheet.
            assertTrue(new HelpGuideDialog().show(activity));
            Dialog sheet = ShadowDialog.getLatestDialog();
            sheet.findViewById(R.id.bottom_ui_allow).performClick();
            assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertFalse(sheet.isShowing());
        } finally {
            DialogsTest.resetDarkMode();
        }
    }
}
