/*
 * Starts downloads through DownloadNotifier's listener against a 300 KB body from DownloadEnv's
 * local server. The test instance registers on the default EventBus, collecting each TaskInfo
 * status and each RecordHolder's record. One test checks a full download and its single
 * completion; the other makes the server fail and counts the requests made before the task leaves
 * the manager, then checks that no later request comes.
 */
package app.download.manager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.supprot.design.widgit.vo.Record;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import app.download.DownloadEnv;
import app.download.task.DownloadTaskManager;
import app.model.RecordHolder;
import app.model.TaskInfo;

/** Downloads through the engine as the app starts them, from a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class DownloadNotifierTest {
    private final ArrayList<Integer> statuses = new ArrayList<>();
    private final ArrayList<Record> finished = new ArrayList<>();
    private Application app;
    private DownloadEnv env;

    @Subscribe
    public void onTask(TaskInfo info) {
        statuses.add((int) info.status);
    }

    @Subscribe
    public void onFinished(RecordHolder holder) {
        finished.add(holder.record);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        env = new DownloadEnv(app, 300 * 1024);
        // Registered after the env exists and unregistered before it closes, so the shared bus
        // keeps no reference to this instance once the test ends.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        env.close();
    }

    /**
     * Every record downloads the same server path, since the server answers any path; only the
     * local file name differs.
     */
    private Record record(String fileName) {
        Record record = new Record();
        record.setOriginUrl(env.url("video.mp4"));
        record.setDirPath(new File(app.getFilesDir(), "Download").getAbsolutePath());
        record.setFileName(fileName);
        return record;
    }

    @Test
    public void startedTaskWritesTheFileAndTellsOfItsCompletion() throws Exception {
        Record record = record("video.mp4");
        DownloadNotifier.getListener().startTask(app, record, false);
        DownloadEnv.pump(() -> !finished.isEmpty(), 100);
        // The file on disk must hold the whole body: 300 × 1024 = 307200 bytes.
        assertEquals(env.body.length, new File(record.resolveFilePath(app)).length());
        assertTrue(statuses.contains(-3));
        assertEquals(1, finished.size());
        assertEquals("video.mp4", finished.get(0).getFileName());
    }

    @Test
    public void failedTaskIsRetriedTwiceThenLeavesTheRunningAndRetryLists() throws Exception {
        // With 500 the server sends headers with no body, so every attempt fails.
        env.responseCode = 500;
        Record record = record("failing.mp4");
        DownloadNotifier.getListener().startTask(app, record, false);
        String path = record.resolveFilePath(app);
        // Three requests are the first attempt and two retries.
        DownloadEnv.pump(() -> env.requests.get() == 3 && !DownloadTaskManager.getInstance().getTasks().containsKey(path), 100);
        assertEquals(3, env.requests.get());
        assertTrue(statuses.contains(-1));
        assertFalse(DownloadTaskManager.getInstance().getTasks().containsKey(path));
        // The start the first retry scheduled (8 s on) finds the task gone: the record waits for a new link.
        DownloadEnv.pump(() -> false, 1000);
        // pump's condition never holds, so it runs all 200 rounds of 1000 ms, 200 s of looper
        // time, well past the 8 s start, and the count stays at 3.
        assertEquals(3, env.requests.get());
    }
}
