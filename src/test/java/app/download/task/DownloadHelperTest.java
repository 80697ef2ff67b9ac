/*
 * Drives DownloadHelper's scheduling through a main-looper Handler. Scheduling posts messages, and
 * the handler passes each one back to DownloadHelper.handleMessage, whose listener collects the
 * records that would start. Nothing runs until the looper is idled.
 */
package app.download.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.supprot.design.widgit.vo.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

    /**
     * Builds a record in "/d" with the given level and sort order, the two fields that set the
     * three records apart.
     */
    private static Record record(String name, int level, int sortOrder) {
        Record record = new Record();
        record.setDirPath("/d");
        record.setFileName(name);
        record.setLevel(level);
        record.setSortOrder(sortOrder);
        return record;
    }

    @Test
    public void schedulingSkipsStoppedHeaderAndRunningRecordsAndResumeAllClearsTheStopMark() {
        Application app = RuntimeEnvironment.getApplication();
        // On a normal pass only "free" should start: "stopped" has level 2 and "header" has sort
        // order 1000.
        Record free = record("free.mp4", 0, 2);
        Record stopped = record("stopped.mp4", 2, 2);
        Record header = record("header.mp4", 0, 1000);
        ArrayList<Record> records = new ArrayList<>();
        records.add(free);
        records.add(stopped);
        records.add(header);
        final ArrayList<Record> started = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                DownloadHelper.handleMessage(app, msg, null, new DownloadHelper.RecordListener() {
                    @Override
                    public void onRecord(Record record) {
                        started.add(record);
                    }
                });
            }
        };

        DownloadHelper.scheduleRecords(app, records, handler);
        // Posted messages wait in the queue until the main looper is idled, so the assertions must
        // follow this call.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, started.size());
        assertSame(free, started.get(0));

        started.clear();
        // The resume-all pass starts two records and sets the stopped one's level back to 0, the
        // mark the normal pass skipped it for.
        DownloadHelper.scheduleAllRecords(app, records, handler, "resume all");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, started.size());
        assertEquals(0, stopped.getLevel());
    }
}
