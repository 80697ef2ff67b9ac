package app.video.vault.event;

import android.supprot.design.widgit.vo.Record;

// Posted when a record leaves the vault and is added back to the downloads.
public class RecordAddedEvent {
    public final Record record;

    public RecordAddedEvent(Record record) {
        this.record = record;
    }
}
