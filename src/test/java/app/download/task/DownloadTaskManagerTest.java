/*
 * Checks DownloadTaskManager's path-keyed registry of FileDownloader tasks and the NoopModel
 * events it posts on the default EventBus, which this test counts through its own subscriber.
 */
package app.download.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.NoopModel;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManagerTest {

    /**
     * Incremented by onChange; EventBus's default mode delivers on the posting thread, so the
     * count is current right after each manager call.
     */
    private int changes;

    @Subscribe
    public void onChange(NoopModel event) {
        changes++;
    }

    @Test
    public void registryKeepsTheFirstTaskPerPathAndTellsOfEachChange() {
        // FileDownloader must be set up before getImpl; the two tasks are only created, never
        // started.
        FileDownloader.setup(RuntimeEnvironment.getApplication());
        BaseDownloadTask first = FileDownloader.getImpl().create("http://127.0.0.1/a");
        BaseDownloadTask second = FileDownloader.getImpl().create("http://127.0.0.1/b");
        DownloadTaskManager manager = new DownloadTaskManager();
        EventBus.getDefault().register(this);
        try {
            // Of the three adds only this one takes effect: the next reuses the path and the third
            // has an empty path. With the remove, that makes the two counted events.
            manager.addTask("/d/a.mp4", first);
            manager.addTask("/d/a.mp4", second);
            manager.addTask("", second);
            assertEquals(1, manager.getTaskCount());
            assertSame(first, manager.getTasks().get("/d/a.mp4"));
            manager.removeTask("/d/a.mp4");
            assertNull(manager.getTasks().get("/d/a.mp4"));
            assertEquals(2, changes);
        } finally {
            // Unregistering in finally keeps the default bus from holding this instance after a
            // failed assertion.
            EventBus.getDefault().unregister(this);
        }
    }
}
