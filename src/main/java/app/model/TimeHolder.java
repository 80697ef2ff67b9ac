package app.model;

/** EventBus event: the record with this id was removed. */
public class TimeHolder {
    public final long timestamp;

    public TimeHolder(long timestamp) {
        this.timestamp = timestamp;
    }
}
