/*
 * Drives the in-progress tab of FilesActivity against a 2 MB download from DownloadEnv's local
 * server. A record is added, and the test waits until bytes reach disk. It then clicks the row's
 * action button to pause and resume, checking the button text and whether DownloadTaskManager
 * still holds a task under the file path. Last it deletes the download in select mode while it
 * runs.
 */
package app.download.finished;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.supprot.design.widgit.vo.Record;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantelor.snaptube.R;
import com.lantelor.snaptube.five.activity.FilesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

import app.download.DownloadEnv;
import app.download.manager2.FileDeleter;
import app.download.task.DownloadTaskManager;

/** The in-progress tab of the downloads screen, with a download from a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class FinishedFragment2Test {
    private Application app;
    private DownloadEnv env;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        env = new DownloadEnv(app, 2 * 1024 * 1024);
        // 2 MB is 128 chunks of 16 KB; at 20 ms each the transfer lasts at least 2.5 s, leaving
        // time to pause and resume before it completes.
        env.chunkDelayMillis = 20;
    }

    @After
    public void tearDown() throws Exception {
        // Each test builds its own env, so close must run to unbind the download service and free
        // the server.
        env.close();
    }

    /**
     * ListView creates child rows only during layout, so measure and layout run before the first
     * row is read; without them getChildAt(0) is null.
     */
    private String rowText(ListView list, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void runningDownloadIsListedPausedResumedAndDeleted() throws Exception {
        // The position extra 1 opens the tab that holds FinishedFragment2, which is then found
        // among the attached fragments.
        FilesActivity activity = Robolectric.buildActivity(FilesActivity.class, new Intent(app, FilesActivity.class).putExtra("position", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FinishedFragment2 fragment = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FinishedFragment2) {
                fragment = (FinishedFragment2) f;
            }
        }
        ListView list = fragment.getView().findViewById(R.id.list_view);

        Record record = new Record();
        record.setOriginUrl(env.url("big.mp4"));
        record.setDirPath(new File(app.getFilesDir(), "Download").getAbsolutePath());
        record.setFileName("big.mp4");
        // The id the records store would give it (its hidden SQL gives none): rows are removed by id.
        record.setId(7);
        FileDeleter.addRecord(activity, record);
        String path = record.resolveFilePath(app);
        // Either the finished file or its .temp partial file having bytes shows the transfer has
        // begun; pump steps the looper clock 100 ms at a time, for at most 200 rounds.
        DownloadEnv.pump(() -> new File(path).length() > 0 || new File(path + ".temp").length() > 0, 100);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.pause), rowText(list, R.id.action));

        list.getChildAt(0).findViewById(R.id.action).performClick();
        // Pausing removes the task kept under the file path, so the wait ends once that key is
        // gone.
        DownloadEnv.pump(() -> !DownloadTaskManager.getInstance().getTasks().containsKey(path), 100);
        assertEquals(activity.getString(R.string.resume), rowText(list, R.id.action));

        list.getChildAt(0).findViewById(R.id.action).performClick();
        DownloadEnv.pump(() -> DownloadTaskManager.getInstance().getTasks().containsKey(path), 100);
        assertEquals(activity.getString(R.string.pause), rowText(list, R.id.action));

        // Deleted while it runs: the row goes, the task stops, no file is left under its name.
        fragment.enterSelectMode();
        fragment.onOptionsItemSelected(new RoboMenuItem(3));
        fragment.onOptionsItemSelected(new RoboMenuItem(2));
        // Both conditions are awaited together; the asserts after it repeat them so a timeout
        // fails with a clear message.
        DownloadEnv.pump(() -> list.getAdapter().getCount() == 0 && !DownloadTaskManager.getInstance().getTasks().containsKey(path), 100);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(!DownloadTaskManager.getInstance().getTasks().containsKey(path));
        assertTrue(!new File(path).exists());
    }
}
