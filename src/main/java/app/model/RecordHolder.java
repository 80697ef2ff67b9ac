package app.model;

import android.supprot.design.widgit.vo.Record;

/** EventBus event: a download finished; the screens show its completion tip. */
public class RecordHolder {
    public final Record record;

    public RecordHolder(Record record) {
        this.record = record;
    }
}
