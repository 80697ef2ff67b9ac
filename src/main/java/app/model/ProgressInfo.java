package app.model;

/** EventBus event: the record with id {@code bytes} reached {@code percent}. */
public class ProgressInfo {
    public final long bytes;
    public final int percent;

    public ProgressInfo(long bytes, int percent) {
        this.bytes = bytes;
        this.percent = percent;
    }
}
