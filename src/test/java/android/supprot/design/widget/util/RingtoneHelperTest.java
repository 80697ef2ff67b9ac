/*
 * Drives the ringtone screen under Robolectric. Each test opens the options of the first song in
 * the list on pager page 1 and taps its ringtone entry, then checks what follows. One test blocks
 * the settings-write app op and expects the confirm dialog to lead to the system settings screen.
 * The other registers MediaTable as the media store so inserted files can be looked up again. It
 * then checks the success dialog, the changed ringtone setting, the built-in sound file and the
 * undo toast.
 */
package android.supprot.design.widget.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.supprot.design.widget.DesignWidgetIds;
import android.supprot.design.widget.RingtoneMainActivity;
import android.supprot.design.widget.RingtoneTestEnv;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RingtoneHelperTest {
    private RingtoneMainActivity activity;

    @Before
    public void setUp() throws Exception {
        RingtoneTestEnv.reset();
        // setup() takes the activity through create, start, resume and visible, so its pager
        // fragments and their views exist before a test looks them up.
        activity = Robolectric.buildActivity(RingtoneMainActivity.class).setup().get();
        RingtoneTestEnv.settle();
    }

    /** Taps "Ringtone" in the options of the first popular song. */
    private void setFirstSongAsRingtone() throws Exception {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this tag finds the fragment at position 1 and its recycler list.
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + DesignWidgetIds.viewpager + ":1").getView().findViewById(DesignWidgetIds.recycler_view);
        // The adapter can still be empty when the fragment is shown, so the helper polls until it
        // holds a row.
        RingtoneTestEnv.until(() -> list.getAdapter().getItemCount() > 0);
        // Robolectric does no real layout, so the list is measured and laid out by hand at 480 by
        // 4000 px; without a layout pass, findViewHolderForAdapterPosition finds no bound holder.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The arrow is clicked before ll_ringtone, the same order a user follows through the row's
        // options.
        row.findViewById(DesignWidgetIds.btn_arrow).performClick();
        row.findViewById(DesignWidgetIds.ll_ringtone).performClick();
    }

    /** The device's media table: a row per inserted file, found again by its _data path. */
    public static class MediaTable extends android.content.ContentProvider {
        /**
         * Rows keep insertion order, and a row's id is its index plus one, so the first insert
         * gets id 1.
         */
        final java.util.List<android.content.ContentValues> rows = new java.util.ArrayList<>();

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        public Uri insert(Uri uri, android.content.ContentValues values) {
            rows.add(new android.content.ContentValues(values));
            // The id comes from the list size after the add, so successive inserts return ids 1,
            // 2, 3 and so on, matching index plus one.
            return android.content.ContentUris.withAppendedId(uri, rows.size());
        }

        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            // parseId minus one turns the id back into a list index, and putAll merges the new
            // values into that row instead of replacing it; an id that was never inserted throws
            // IndexOutOfBoundsException.
            rows.get((int) android.content.ContentUris.parseId(uri) - 1).putAll(values);
            return 1;
        }

        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{"_id", "_data", "title"});
            for (int i = 0; i < rows.size(); i++) {
                String data = rows.get(i).getAsString("_data");
                // There are three ways to match. With selection args, the first arg is compared to
                // _data. With no selection, the id at the end of the uri picks the row. Otherwise
                // the selection must read exactly "_id=<n>", so "_id=2" matches only the second
                // insert.
                boolean match = args != null ? args[0].equals(data) : selection == null ? android.content.ContentUris.parseId(uri) == i + 1 : selection.equals("_id=" + (i + 1));
                if (match) {
                    cursor.addRow(new Object[]{i + 1, data, rows.get(i).getAsString("title")});
                }
            }
            return cursor;
        }
    }

    @Test
    public void withoutWriteSettingsTheUserIsSentToTheSystemScreen() throws Exception {
        // 23 is the app op of WRITE_SETTINGS, which the user grants on the system screen.
        shadowOf((android.app.AppOpsManager) activity.getSystemService(android.content.Context.APP_OPS_SERVICE))
                .setMode(23, android.os.Process.myUid(), activity.getPackageName(), android.app.AppOpsManager.MODE_ERRORED);
        setFirstSongAsRingtone();
        // The dialog appears only after the tap is handled, so the test polls for an AlertDialog
        // instead of reading the latest dialog at once.
        RingtoneTestEnv.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog hands button clicks to its listener through a message on the main looper, so
        // the looper is idled before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void setsTheSongAsRingtoneAndUndoRestoresThePreviousOne() throws Exception {
        File previous = new File(activity.getFilesDir(), "old.wav");
        previous.createNewFile();
        // A real file in the app's files folder becomes the current ringtone, so the test can see
        // it replaced and later brought back.
        RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, Uri.fromFile(previous));
        // The provider is registered under the authority "media", which media store uris use, so
        // the song's insert and any later lookups by path go to the in-memory rows.
        Robolectric.setupContentProvider(MediaTable.class, "media");
        setFirstSongAsRingtone();
        // The wait ends only on a latest dialog that holds undo_tv, so an earlier dialog without
        // it does not satisfy the poll.
        RingtoneTestEnv.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(DesignWidgetIds.undo_tv) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Set as your Ringtone", ((TextView) done.findViewById(DesignWidgetIds.tv_descrip)).getText().toString());
        String current = Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE);
        assertTrue(current, !current.contains("old.wav"));
        // The chosen song must exist as builtin_morning_bell.wav in the folder that RingtoneDirs
        // gives for ringtones.
        assertTrue(new File(RingtoneDirs.getRingtonesDir(activity), "builtin_morning_bell.wav").exists());

        done.findViewById(DesignWidgetIds.undo_tv).performClick();
        // String.valueOf turns a missing toast text into "null", so the poll keeps comparing
        // strings until a toast is shown.
        RingtoneTestEnv.until(() -> "Previous sound restored".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
