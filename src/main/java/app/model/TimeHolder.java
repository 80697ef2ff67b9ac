package app.model;

// Posted when a record is deleted; timestamp is the record's id.
public class TimeHolder {
    public final long timestamp;

    public TimeHolder(long timestamp) {
        this.timestamp = timestamp;
    }
}
