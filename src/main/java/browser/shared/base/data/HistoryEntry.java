package browser.shared.base.data;

/** One visited page in the browsing history. */
public class HistoryEntry {
    private final String url;
    private final String title;
    private final long time;

    public HistoryEntry(String url, String title) {
        this(url, title, 0L);
    }

    public HistoryEntry(String url, String title, long time) {
        this.url = url == null ? "" : url;
        this.title = title == null ? "" : title;
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }

    /** An entry with no page behind it. */
    public boolean isPlaceholder() {
        return url.isEmpty();
    }
}
