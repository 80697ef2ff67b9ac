/*
 * Exercises the PIN vault end to end on its host activity. It sets, enters and changes a PIN
 * through the on-screen keypad, uses the private list that appears once unlocked, locks and
 * unlocks records through RecordLocker, and handles the lock request the downloads screen sends
 * for a result. Helpers drive the UI by clicking views and idling the main looper, so fragment
 * changes and dialogs are in place before each assertion. Steps share state through AppSettings,
 * whose cached singleton is cleared before each test.
 */
package app.pincode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.supprot.design.widgit.vo.Record;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.lantelor.snaptube.R;
import com.lantelor.snaptube.five.activity.FilesActivity;
import com.twitter.sdk.android.core.identity.TwitterPsdActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import app.download.DownloadEnv;
import app.download.events.RecordAddedEvent;
import app.download.task.AppSettings;
import app.video.downloader.lock.RecordLocker;

@RunWith(RobolectricTestRunner.class)
public class VaultTest {
    private TwitterPsdActivity host;

    @Before
    public void setUp() throws Exception {
        // AppSettings keeps a static instance. Nulling it makes the next getInstance build a fresh
        // one, so a PIN cached by an earlier test cannot leak in.
        Field settings = AppSettings.class.getDeclaredField("instance");
        settings.setAccessible(true);
        settings.set(null, null);
    }

    /**
     * Builds a new host on every call, so a second call within one test starts a fresh visit that
     * reads the stored PIN.
     */
    private void open() {
        host = Robolectric.buildActivity(TwitterPsdActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The vault's current screen is whichever fragment sits in vault_container.
     */
    private Fragment shown() {
        return host.getSupportFragmentManager().findFragmentById(R.id.vault_container);
    }

    /**
     * Each digit indexes the key array, so '7' - '0' = 7 clicks key_7. One idle after the whole
     * PIN lets the screen react to the finished entry.
     */
    private void type(String pin) {
        int[] keys = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};
        for (char c : pin.toCharArray()) {
            host.findViewById(keys[c - '0']).performClick();
        }
        idle();
    }

    private String title() {
        return ((TextView) host.findViewById(R.id.pin_title)).getText().toString();
    }

    @Test
    public void setPinTwiceThenUnlockAndRefuseAWrongOne() {
        open();
        // With no PIN stored, the first screen asks for one to be set.
        assertEquals(host.getString(R.string.set_pin), title());
        type("1234");
        // Four digits lead to the confirmation screen, where the PIN is typed again into a text
        // field next to the recovery info.
        assertTrue(shown() instanceof AdType);
        ((EditText) host.findViewById(R.id.pin_again)).setText("1243");
        ((EditText) host.findViewById(R.id.recovery_info)).setText("me@example.org");
        host.findViewById(R.id.recovery_ok).performClick();
        // "1243" does not match "1234", so a toast refuses it and nothing is stored.
        assertEquals(host.getString(R.string.modify_pin_error), ShadowToast.getTextOfLatestToast());
        ((EditText) host.findViewById(R.id.pin_again)).setText("1234");
        host.findViewById(R.id.recovery_ok).performClick();
        idle();
        assertEquals("1234", AppSettings.getInstance(host).getPin());
        // A matching repeat saves the PIN and opens the private list directly.
        assertTrue(shown() instanceof PrivateVideoListFragment);

        open();
        // The second visit finds the stored PIN and asks for it instead.
        assertEquals(host.getString(R.string.pin_enter), title());
        type("4321");
        assertEquals(host.getString(R.string.pin_error), ShadowToast.getTextOfLatestToast());
        // A wrong PIN leaves the entry screen in place, so the right one can be typed next.
        assertTrue(shown() instanceof PinFragment);
        type("1234");
        assertTrue(shown() instanceof PrivateVideoListFragment);
    }

    @Test
    public void aThirdWrongPinWithoutRecoveryInfoClearsTheKeysForTheRightOne() {
        // The PIN is stored straight into settings, with no recovery info.
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setPin("1234");
        open();
        type("1111");
        type("2222");
        type("3333");
        // Three wrong entries clear the keypad rather than locking it, so the correct PIN still
        // unlocks.
        type("1234");
        assertTrue(shown() instanceof PrivateVideoListFragment);
    }

    @Test
    public void changePinAsksTheCurrentOneAndConfirmsTheNew() {
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setPin("1234");
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setRecoveryInfo("me@example.org");
        open();
        type("1234");
        // The modify_pin menu item is reached after unlocking and restarts the keypad in a
        // three-step flow.
        shadowOf(host).clickMenuItem(R.id.modify_pin);
        idle();
        assertEquals(host.getString(R.string.modify_pin_current), title());
        type("1234");
        assertEquals(host.getString(R.string.modify_pin_new), title());
        type("5678");
        assertEquals(host.getString(R.string.modify_pin_again), title());
        // 5670 differs from the new PIN 5678, so the flow falls back to the new-PIN step rather
        // than the current-PIN step.
        type("5670");
        assertEquals(host.getString(R.string.modify_pin_error), ShadowToast.getTextOfLatestToast());
        assertEquals(host.getString(R.string.modify_pin_new), title());
        type("5678");
        // The new PIN is typed twice, once for each step, before it is saved.
        type("5678");
        assertEquals(host.getString(R.string.modify_pin_success), ShadowToast.getTextOfLatestToast());
        assertEquals("5678", AppSettings.getInstance(host).getPin());
        // The list returns only once the looper runs the pending change.
        idle();
        assertTrue(shown() instanceof PrivateVideoListFragment);
    }

    /**
     * Stores PIN 1234 and unlocks with it, leaving the private list on screen for the tests that
     * lock records.
     */
    private PrivateVideoListFragment unlockedList() {
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setPin("1234");
        open();
        type("1234");
        return (PrivateVideoListFragment) shown();
    }

    /**
     * Creates an empty file under the app's Download folder and a record pointing at it, which the
     * tests hand to RecordLocker directly.
     */
    private Record downloaded(String name) throws Exception {
        File dir = new File(host.getFilesDir(), "Download");
        dir.mkdirs();
        new FileOutputStream(new File(dir, name)).close();
        Record record = new Record();
        record.setRecordId(7);
        record.setSortOrder(2);
        record.setDirPath(dir.getAbsolutePath());
        record.setFileName(name);
        return record;
    }

    /**
     * Asks the adapter for a fresh row view at the position; the tests click views inside it
     * rather than rows in the list.
     */
    private View row(int position) {
        ListView list = host.findViewById(R.id.list_view);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Opens row 0's more sheet, picks the given action and confirms the alert that follows. The
     * idle after each click makes the next dialog the latest one.
     */
    private void clickSheetAndConfirm(int action) {
        row(0).findViewById(R.id.action_more).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void lockedFileIsHiddenByNameListedOpenedAndUnlockedBack() throws Exception {
        unlockedList();
        Record record = downloaded("clip.mp4");
        File dir = new File(record.getDirPath());
        // Locking renames clip.mp4 to clip and keeps the extension in the record's author field.
        assertTrue(RecordLocker.lockRecord(host, record, false));
        assertTrue(new File(dir, "clip").exists());
        assertEquals(".mp4", record.getAuthor());
        ListView list = host.findViewById(R.id.list_view);
        // The locked record is now the one row of the private list.
        assertEquals(1, list.getAdapter().getCount());

        DownloadEnv.forgetFileProviderRoots();
        // Opening the row starts a view intent on the extensionless file and stars the record.
        row(0).findViewById(R.id.item_layout).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertTrue(play.getData().getPath().endsWith("/clip"));
        assertTrue(record.isStarred());

        // A file that took the old name meanwhile: the restored name gets a time stamp.
        new FileOutputStream(new File(dir, "clip.mp4")).close();
        // Unlocking removes the extensionless file. Because clip.mp4 is taken, the restored file
        // gets digits before its extension, and the folder ends up with both files.
        clickSheetAndConfirm(R.id.tv_unlock);
        assertFalse(new File(dir, "clip").exists());
        assertEquals(2, dir.list().length);
        assertTrue(record.getFileName().matches("clip\\d+\\.mp4"));
        // Once unlocked, the record leaves the private list.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void deleteRemovesTheFileAndAMissingFileGoesBackToItsName() throws Exception {
        unlockedList();
        Record record = downloaded("a.mp4");
        RecordLocker.lockRecord(host, record, false);
        // Deleting removes the hidden file itself as well as the row.
        clickSheetAndConfirm(R.id.tv_delete);
        assertFalse(new File(record.getDirPath(), "a").exists());
        ListView list = host.findViewById(R.id.list_view);
        assertEquals(0, list.getAdapter().getCount());

        Record missing = downloaded("b.mp4");
        RecordLocker.lockRecord(host, missing, false);
        // The hidden file disappears without the vault taking part.
        new File(missing.getDirPath(), "b").delete();
        row(0).findViewById(R.id.item_layout).performClick();
        assertEquals(host.getString(R.string.file_not_exist), ShadowToast.getTextOfLatestToast());
        // Opening a missing file reports it, restores the record's original name and drops the
        // record from the list.
        assertEquals("b.mp4", missing.getFileName());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void lockingFromTheDownloadsListSetsThePinAndReturnsTheRecord() {
        // These are the extras of a lock request; the record id is expected back unchanged.
        Intent lock = new Intent(RuntimeEnvironment.getApplication(), TwitterPsdActivity.class)
                .putExtra("lockVideo", true).putExtra("recordId", -1L);
        host = Robolectric.buildActivity(TwitterPsdActivity.class, lock).setup().get();
        idle();
        type("2468");
        ((EditText) host.findViewById(R.id.pin_again)).setText("2468");
        ((EditText) host.findViewById(R.id.recovery_info)).setText("me@example.org");
        host.findViewById(R.id.recovery_ok).performClick();
        // In lock mode, setting the PIN finishes the activity with RESULT_OK instead of showing
        // the list, and stores the PIN as the lock password.
        assertTrue(host.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals(-1L, shadowOf(host).getResultIntent().getLongExtra("recordId", 0L));
        assertEquals("2468", AppSettings.getInstance(host).getLockPassword());
    }

    @Test
    public void theDownloadsListOpensTheFolderAndLocksPickedVideosOnceThePinIsSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadEnv env = new DownloadEnv(app, 0);
        FilesActivity files = Robolectric.buildActivity(FilesActivity.class, new Intent(app, FilesActivity.class).putExtra("position", 2)).setup().get();
        idle();
        assertNotNull(files.toolbar.getMenu().findItem(5));
        // Menu item 5 exists and starts the vault host activity.
        assertTrue(shadowOf(files).clickMenuItem(5));
        assertEquals(TwitterPsdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // No vault host is built in this test, so the keypad helpers are not used here.
        host = null;
        File dir = new File(app.getFilesDir(), "Download");
        dir.mkdirs();
        new FileOutputStream(new File(dir, "trip.mp4")).close();
        Record video = new Record();
        video.setRecordId(9);
        video.setSortOrder(2);
        video.setDirPath(dir.getAbsolutePath());
        video.setFileName("trip.mp4");
        // The new record is announced on the default EventBus rather than stored.
        EventBus.getDefault().post(new RecordAddedEvent(video));
        video.setHidden(true);
        shadowOf(files).clickMenuItem(1);
        idle();
        shadowOf(files).clickMenuItem(6);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming leads to a request sent for a result that carries the lockVideo flag.
        ShadowActivity.IntentForResult request = shadowOf(files).getNextStartedActivityForResult();
        assertTrue(request.intent.getBooleanExtra("lockVideo", false));

        // Returning RESULT_OK with the echoed record id lets the downloads screen lock the picked
        // video.
        shadowOf(files).receiveResult(request.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("recordId", -1L));
        // The rename finishes asynchronously, so the loop polls for the extensionless file for up
        // to 500 × 20 ms = 10 seconds. Each round idles the looper so that work posted back to it
        // can run.
        for (int i = 0; i < 500 && !new File(dir, "trip").exists(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(new File(dir, "trip").exists());
        assertEquals(".mp4", video.getAuthor());
        // Closes the env created at the start of the test.
        env.close();
    }
}
