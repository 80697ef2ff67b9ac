package app.download.events;

import android.supprot.design.widgit.vo.Record;

/** EventBus event: a record was added to the downloads. */
public class RecordAddedEvent {
    public final Record record;

    public RecordAddedEvent(Record record) {
        this.record = record;
    }
}
