/*
 * Opens the finished tab of FilesActivity and feeds it two finished 1 KB files through
 * RecordAddedEvent posts on the default EventBus. It checks that the newer file heads the list,
 * that a row click opens the file through a content: URI, and that the row's popup items 2, 3 and
 * 4 start an activity, show a dialog and remove the row and the file. The DownloadEnv of size 0
 * only sets up FileDownloader and its service, and is closed at the end.
 */
package app.download.finished;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.supprot.design.widgit.vo.Record;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lantelor.snaptube.R;
import com.lantelor.snaptube.five.activity.FilesActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;

import app.download.DownloadEnv;
import app.download.events.RecordAddedEvent;

/** The finished tab of the downloads screen: rows newest first; open, share, rename and delete a file. */
@RunWith(RobolectricTestRunner.class)
public class FinishedFragmentTest {

    /**
     * Writes 1024 zero bytes so the file exists on disk; the record gets a record id, a folder and
     * a name, and no origin url.
     */
    private Record finishedFile(Application app, long id, String name) throws Exception {
        File dir = new File(app.getFilesDir(), "Download");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[1024]);
        }
        Record record = new Record();
        record.setRecordId(id);
        record.setDirPath(dir.getAbsolutePath());
        record.setFileName(name);
        return record;
    }

    /**
     * Robolectric shows no popup, so the menu last created by the more button is taken from the
     * shadow and its click listener is called directly with the chosen item.
     */
    private void menuAction(ListView list, int row, int itemId) {
        list.getChildAt(row).findViewById(R.id.action_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    @Test
    public void finishedFilesAreListedNewestFirstAndOpenedSharedRenamedDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadEnv env = new DownloadEnv(app, 0);
        // Must come before the activity starts, so that FileProvider reads the roots of this
        // test's data folder and not those cached by an earlier test.
        DownloadEnv.forgetFileProviderRoots();
        FilesActivity activity = Robolectric.buildActivity(FilesActivity.class, new Intent(app, FilesActivity.class).putExtra("position", 2)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FinishedFragment fragment = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FinishedFragment) {
                fragment = (FinishedFragment) f;
            }
        }
        ListView list = fragment.getView().findViewById(R.id.list_view);

        Record older = finishedFile(app, 1, "older.mp4");
        Record newer = finishedFile(app, 2, "newer.mp4");
        EventBus.getDefault().post(new RecordAddedEvent(older));
        // The newer record is posted last, yet the assert below expects it in row 0.
        EventBus.getDefault().post(new RecordAddedEvent(newer));
        // Layout creates the child rows read below.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("newer.mp4", ((TextView) list.getChildAt(0).findViewById(R.id.file_name)).getText().toString());

        // Clicking the row starts an activity; the intent is then checked for ACTION_VIEW, the
        // video/mp4 type and a content: scheme.
        list.getChildAt(0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/mp4", open.getType());
        assertEquals("content", open.getData().getScheme());

        menuAction(list, 0, 2);
        assertNotNull(shadowOf(app).getNextStartedActivity());

        menuAction(list, 0, 3);
        assertNotNull(ShadowDialog.getLatestDialog());

        menuAction(list, 0, 4);
        // Removal is not immediate: pump steps the looper 50 ms at a time until one row is left,
        // and the list is laid out again to rebuild its rows.
        DownloadEnv.pump(() -> list.getAdapter().getCount() == 1, 50);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(newer.resolveFile(app).exists());
        env.close();
    }
}
