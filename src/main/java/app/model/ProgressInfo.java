package app.model;

// Progress of a record's work; bytes is the record's id.
public class ProgressInfo {
    public final long bytes;
    public final int percent;

    public ProgressInfo(long bytes, int percent) {
        this.bytes = bytes;
        this.percent = percent;
    }
}
