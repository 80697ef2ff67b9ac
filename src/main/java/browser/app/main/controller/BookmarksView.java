package browser.app.main.controller;

import browser.shared.base.data.HistoryEntry;

/**
 * The bookmarks drawer.
 */
public interface BookmarksView {
	/**
	 * The page shown is now this URL: the add-bookmark button follows whether it is bookmarked.
	 */
	void handleUpdatedUrl(String url);

	void handleBookmarkDeleted(HistoryEntry item);

	/**
	 * Back while the drawer is open.
	 */
	void navigateBack();
}
