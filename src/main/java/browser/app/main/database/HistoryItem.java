package browser.app.main.database;

/**
 * One saved page: a bookmark, a history visit or a suggestion row. The time is the last visit
 * (history) or 0.
 */
public class HistoryItem {
	private final String url;
	private String title;
	private long time;

	public HistoryItem(String url, String title) {
		this.url = url == null ? "" : url;
		this.title = title == null ? "" : title;
	}

	public HistoryItem(String url, String title, long time) {
		this(url, title);
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
	}

	public long getTime() {
		return time;
	}
}
