package browser.app.main.callback;

import app.filter.ContentFilter;
import browser.shared.base.data.HistoryEntry;

/**
 * What the bookmarks drawer and the link menus ask of the browser screen.
 */
public interface BookmarksCallback {
	void onLoadRequested(HistoryEntry item);

	void onTabEvent(ContentFilter.NewTab event, String url);

	void addToHistory(HistoryEntry item);
}
