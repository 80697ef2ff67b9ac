package app.browser.tab;

import java.util.List;

import browser.shared.base.data.HistoryEntry;
import reactive.task.core.CompletableTask;
import reactive.task.core.SingleTask;

/**
 * The bookmark database. The tasks do their work where subscribeOn puts them.
 */
public interface WebTab {
	/**
	 * Adds the bookmark unless its URL is there already; the item is whether it was added.
	 */
	SingleTask<Boolean> addIfNotExists(HistoryEntry item);

	/**
	 * Removes the bookmark with the item's URL; the item is whether one was removed.
	 */
	SingleTask<Boolean> delete(HistoryEntry item);

	SingleTask<Boolean> isBookmark(String url);

	SingleTask<List<HistoryEntry>> getAll();

	CompletableTask addItems(List<HistoryEntry> items);

	long count();

	/**
	 * Bookmarks whose URL or title contains the text, at most limit of them.
	 */
	List<HistoryEntry> findContaining(String text, int limit);
}
