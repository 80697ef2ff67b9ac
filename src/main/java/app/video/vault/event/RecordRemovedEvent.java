package app.video.vault.event;

import android.supprot.design.widgit.vo.Record;

// Posted when a record is removed from the downloads into the vault.
public class RecordRemovedEvent {
    public final Record record;

    public RecordRemovedEvent(Record record) {
        this.record = record;
    }
}
