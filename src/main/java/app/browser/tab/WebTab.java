package app.browser.tab;

import java.util.List;

import browser.app.main.database.HistoryItem;
import reactive.task.core.CompletableTask;
import reactive.task.core.SingleTask;

/**
 * The bookmark database. The tasks do their work where subscribeOn puts them.
 */
public interface WebTab {
	/**
	 * Adds the bookmark unless its URL is there already; the item is whether it was added.
	 */
	SingleTask<Boolean> addIfNotExists(HistoryItem item);

	/**
	 * Removes the bookmark with the item's URL; the item is whether one was removed.
	 */
	SingleTask<Boolean> delete(HistoryItem item);

	SingleTask<Boolean> isBookmark(String url);

	SingleTask<List<HistoryItem>> getAll();

	CompletableTask addItems(List<HistoryItem> items);

	long count();

	/**
	 * Bookmarks whose URL or title contains the text, at most limit of them.
	 */
	List<HistoryItem> findContaining(String text, int limit);
}
