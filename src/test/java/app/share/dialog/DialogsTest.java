/*
 * Shows each sheet and alert from the dialog package on a plain AppCompat activity. It checks
 * their text, what their buttons start or report, and the once-only and once-a-day rules kept in
 * AppSettings. Every test starts in light mode with fresh AppSettings, and the cached dark-mode
 * state is reset afterwards so the next test reads the flag again. latest() idles the main looper
 * before taking the newest dialog, so work posted by show calls has run.
 */
package app.share.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lantelor.snaptube.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.callbacks.ResultCallback;
import app.download.task.AppSettings;
import app.download.task.Utils;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Light mode is set before any sheet is built.
        lightMode(activity);
        Field settings = AppSettings.class.getDeclaredField("instance");
        settings.setAccessible(true);
        // Nulling the static AppSettings instance gives each test its own fresh settings.
        settings.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        // Clears the cached dark-mode state again so later tests do not inherit the light-mode
        // value.
        resetDarkMode();
    }

    /**
     * Dark mode (on by default) gives the sheets a hidden title colour that cannot be parsed: this
     * turns the remote dark-mode flag off, under the key it is read with.
     */
    public static void lightMode(Context context) throws Exception {
        context.getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit().putString("", "false").commit();
        // The flag is cached in Utils, so the cache must be cleared after the preference is
        // written for the new value to be read.
        resetDarkMode();
    }

    /**
     * Puts the static loginState field of Utils back to 0, so the next dark-mode check reads the
     * preference again.
     */
    public static void resetDarkMode() throws Exception {
        Field cached = Utils.class.getDeclaredField("loginState");
        cached.setAccessible(true);
        cached.setInt(null, 0);
    }

    private Dialog latest() {
        // Show calls may post their work, and idling first makes the returned dialog the one just
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void chooserOffersNotificationSheetOnceADayAndAllowOpensSettings() {
        // A prompt time of 0 lies more than a day back, so the once-a-day rule lets the sheet
        // show.
        AppSettings.getInstance(activity).setNotifyPromptTime(0);
        // With notifications disabled, the sheet has a permission to ask for.
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // The chooser offers the download sheet first; with the power service's hidden name it is
        // never needed, so the notification sheet comes next.
        assertTrue(PermissionDialogChooser.showNext(activity, "downloads"));
        Dialog sheet = latest();
        assertEquals(activity.getString(R.string.for_background_downloading), text(sheet, R.id.bottom_ui_title));
        // Showing the sheet records prompt state 1.
        assertEquals(1, AppSettings.getInstance(activity).getNotifyPromptState());

        sheet.findViewById(R.id.bottom_ui_allow).performClick();
        assertFalse(sheet.isShowing());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The allow button dismisses the sheet and opens a settings intent that carries this
        // package's name.
        assertEquals(activity.getPackageName(), settings.getStringExtra(""));
        // Shown today already: not again within 24 hours.
        assertFalse(new NotificationPermissionDialog().show(activity));
    }

    @Test
    public void thanksTipClosesOnOk() {
        // A true return means the sheet was shown.
        assertTrue(new ThanksFeedbackTip().show(activity));
        Dialog sheet = latest();
        assertEquals(activity.getString(R.string.thx_feedback_title), text(sheet, R.id.bottom_ui_title));
        sheet.findViewById(R.id.bottom_ui_allow).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void disclaimerNamesTheHostAndReportsTheChoice() {
        assertTrue(DisclaimerDialog.needsDisclaimer(activity, ""));
        final boolean[] accepted = {false};
        // The listener records onAccept; cancel stays empty because the test takes only the
        // positive path.
        new DisclaimerDialog().showDisclaimer(activity, "https://www.example.org/watch", new DisclaimerDialog.DisclaimerListener() {
            @Override
            public void onAccept() {
                accepted[0] = true;
            }

            @Override
            public void cancel() {
            }
        });
        AlertDialog dialog = (AlertDialog) latest();
                // The message names the host taken from the URL, here example.org.
                assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("example.org"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // onAccept runs only after the looper has processed the click.
        assertTrue(accepted[0]);
    }

    @Test
    public void tipAndLowMemoryAlerts() {
        new TipDialog().showTipDialog(activity);
        AlertDialog tip = (AlertDialog) latest();
        // The tip is a plain alert whose message is the long-press hint.
        assertEquals(activity.getString(R.string.long_press_download), ((TextView) tip.findViewById(android.R.id.message)).getText().toString());

        // "12 MB" is passed as the size text, and a true return means the alert came up.
        assertTrue(new LowMemoryDialog().showLowMemoryDialog(activity, "12 MB"));
        AlertDialog low = (AlertDialog) latest();
        low.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the low-memory alert finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSheetOpensTheChooser() {
        assertTrue(ShareDialog.showShareDialog(activity, "Video Browser", "https://example.org/app"));
        Dialog sheet = latest();
        // The title is the share_dialog_title format filled with the app name.
        assertEquals(activity.getString(R.string.share_dialog_title, "Video Browser"), text(sheet, R.id.share_title));
        sheet.findViewById(R.id.share_now).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share now opens a system chooser and closes the sheet.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void fileTransferPromoOncePerProcess() {
        assertTrue(FileTransferDialog.show(activity, "https://example.org/inshare"));
        Dialog sheet = latest();
        assertNotNull(sheet.findViewById(R.id.file_transfer_image));
        sheet.findViewById(R.id.file_transfer_close).performClick();
        assertFalse(sheet.isShowing());
        // The sheet was closed, yet a second call in the same process still refuses to show it.
        assertFalse(FileTransferDialog.show(activity, "https://example.org/inshare"));
    }

    @Test
    public void satisfactionPromptRules() {
        // The callback stores the type it receives, so the test can read which choice was
        // reported.
        final int[] result = {0};
        ResultCallback feedback = new ResultCallback() {
            @Override
            public void onResult(Context context, int type, String source) {
                result[0] = type;
            }
        };
        SatisfactionDialog prompt = new SatisfactionDialog();
        assertFalse("not before the first launch", prompt.maybeShow(activity, feedback, false));
        AppSettings.getInstance(activity).setUsageCount(1);
        assertFalse("a manual call never shows the first prompt", prompt.maybeShow(activity, feedback, true));
        assertTrue(prompt.maybeShow(activity, feedback, false));
        Dialog sheet = latest();
        sheet.findViewById(R.id.btn_not_really).performClick();
        // "Not really" reports type 5 to the callback and counts one prompt.
        assertEquals(5, result[0]);
        assertEquals(1, AppSettings.getInstance(activity).getPromptCount());
        assertFalse("once a day", prompt.maybeShow(activity, feedback, false));
    }

    @Test
    public void satisfactionNeverAskedOnceEnoughChecksWereCounted() throws Exception {
        // The counters are written straight into the app_settings preferences, which AppSettings
        // reads them from.
        activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putInt("check_count", 4).putInt("usage_count", 1).commit();
        assertFalse(new SatisfactionDialog().maybeShow(activity, new ResultCallback() {
            @Override
            public void onResult(Context context, int type, String source) {
            }
        }, false));
        // Instead of showing the prompt, the call records satisfaction state 2.
        assertEquals(2, AppSettings.getInstance(activity).getSatisfactionState());
    }
}
