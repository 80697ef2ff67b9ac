/*
 * Calls each RecordStore entry point once on the Robolectric application and checks the empty
 * answers: 0 from insert, empty lists from both queries, null from the key lookup and false from
 * delete. The AppSettings record counter must not move across the failed insert.
 */
package app.records.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.supprot.design.widgit.vo.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.download.task.AppSettings;

/** The records database: its name and SQL are hidden strings (README), so each call ends in its own catch. */
@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {

    @Test
    public void everyCallFailsInsideItsCatchAndLeavesTheCounterAlone() {
        Application app = RuntimeEnvironment.getApplication();
        // The counter is read first, so the check needs no assumption about its starting value.
        long before = AppSettings.getInstance(app).getRecordCount();
        Record record = new Record();
        record.setFileName("video.mp4");
        assertEquals(0, RecordStore.getInstance().insert(app, record));
        assertEquals(before, AppSettings.getInstance(app).getRecordCount());
        assertTrue(RecordStore.getInstance().getAll(app).isEmpty());
        assertTrue(RecordStore.getInstance().getPage(app, 8, 0).isEmpty());
        assertNull(RecordStore.getInstance().findByKey(app, "video.mp4"));
        assertFalse(RecordStore.getInstance().deleteById(app, 1));
    }
}
