package app.model;

import android.supprot.design.widgit.vo.Record;

/** EventBus event: this record changed; lists update their copy in place. */
public class ItemRecord {
    public final Record item;

    public ItemRecord(Record item) {
        this.item = item;
    }
}
