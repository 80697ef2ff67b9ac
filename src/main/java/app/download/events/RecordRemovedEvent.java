package app.download.events;

import android.supprot.design.widgit.vo.Record;

/** EventBus event: a record was removed from the downloads. */
public class RecordRemovedEvent {
    public final Record record;

    public RecordRemovedEvent(Record record) {
        this.record = record;
    }
}
