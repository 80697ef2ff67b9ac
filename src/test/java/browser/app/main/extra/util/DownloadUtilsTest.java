/*
 * Runs a real download end to end. The test registers itself on the default EventBus and keeps
 * every record posted in a RecordAddedEvent or in a RecordHolder. setUp builds an activity and a
 * DownloadEnv that serves a file, and tearDown undoes both. The test then passes a record that
 * points at that file to DownloadUtils.prepare.
 */
package browser.app.main.extra.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.supprot.design.widgit.vo.Record;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import app.download.DownloadEnv;
import app.download.events.RecordAddedEvent;
import app.model.RecordHolder;

/** The browser drawer's download button: the chosen option is listed and downloaded from a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class DownloadUtilsTest {
    /**
     * Records from RecordAddedEvent posts, in the order they arrive; one is expected per prepare
     * call.
     */
    private final ArrayList<Record> added = new ArrayList<>();
    /**
     * Records from RecordHolder posts; the test counts any of them as the end of the download.
     */
    private final ArrayList<Record> finished = new ArrayList<>();
    private DownloadEnv env;
    private Activity activity;

    @Subscribe
    public void onAdded(RecordAddedEvent event) {
        added.add(event.record);
    }

    @Subscribe
    public void onFinished(RecordHolder holder) {
        finished.add(holder.record);
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        env = new DownloadEnv(activity.getApplication(), 64 * 1024);
        // Registers last, so events are only collected once the activity and server exist; the bus
        // holds this instance until tearDown unregisters it.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // Unregisters before closing the server, so this instance no longer collects events after
        // the server is closed.
        EventBus.getDefault().unregister(this);
        env.close();
    }

    @Test
    public void chosenOptionIsListedAndDownloaded() throws Exception {
        Record record = new Record();
        record.setOriginUrl(env.url("clip.mp4"));
        record.setDirPath(new File(activity.getFilesDir(), "Download").getAbsolutePath());
        record.setFileName("clip.mp4");

        DownloadUtils.prepare(activity, record);

        assertEquals(1, added.size());
        // The download finishes asynchronously, so DownloadEnv.pump waits until a finished record
        // arrives before the file is read.
        DownloadEnv.pump(() -> !finished.isEmpty(), 100);
        // The saved file, at the path the record resolves, must hold exactly as many bytes as the
        // server sent.
        assertEquals(env.body.length, new File(record.resolveFilePath(activity)).length());
    }
}
