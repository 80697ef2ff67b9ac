/*
 * Keeps bookmarks in an SQLite table whose url column is unique, and serves the WebTab operations
 * from it. The task-returning methods only wrap work in a SingleTask or CompletableTask, so
 * nothing touches the database until that task is run. The private helpers add, exists and query,
 * and the delete body, all lock this instance, so a check followed by an insert cannot interleave
 * with another writer. count and findContaining skip the task wrapper and query on the caller's
 * thread.
 */
package app.browser.tab;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import browser.shared.base.data.HistoryEntry;
import reactive.task.core.CompletableAction;
import reactive.task.core.CompletableTask;
import reactive.task.core.CompletionEmitter;
import reactive.task.core.SingleAction;
import reactive.task.core.SingleEmitter;
import reactive.task.core.SingleTask;

/**
 * Bookmarks in SQLite, one row per URL, listed in the order they were added.
 */
public class WebTabDatabase extends SQLiteOpenHelper implements WebTab {

	public WebTabDatabase(Context context) {
		// The application context is passed so the helper holds no activity; the file is
		// "bookmarks.db" at schema version 1, with no cursor factory.
		super(context.getApplicationContext(), "bookmarks.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is an INTEGER PRIMARY KEY, so it aliases the rowid and grows as rows are inserted.
		// The UNIQUE constraint on url makes a second insert of the same url fail.
		db.execSQL("CREATE TABLE bookmarks (id INTEGER PRIMARY KEY, url TEXT UNIQUE NOT NULL, title TEXT)");
	}

	/**
	 * Only version 1 exists, so there are no upgrade steps.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The exists check and the insert run under one lock, and the lock is reentrant, so two
	 * concurrent adds of the same url cannot both pass the check. It returns false for an existing
	 * url or a failed insert.
	 */
	private synchronized boolean add(HistoryEntry item) {
		if (exists(item.getUrl())) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("url", item.getUrl());
		values.put("title", item.getTitle());
		// insert returns -1 on failure, including a url constraint conflict, so that case becomes
		// false.
		return getWritableDatabase().insert("bookmarks", null, values) != -1;
	}

	private synchronized boolean exists(String url) {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), "bookmarks", "url = ?", new String[]{url}) > 0;
	}

	/**
	 * Null selection, args and limit select every row. Rows always come back ordered by id.
	 */
	private synchronized List<HistoryEntry> query(String selection, String[] args, String limit) {
		List<HistoryEntry> items = new ArrayList<>();
		Cursor cursor = getReadableDatabase().query("bookmarks", new String[]{"url", "title"},
				selection, args, null, null, "id", limit);
		try {
			while (cursor.moveToNext()) {
				// The column indexes 0 and 1 follow the projection order url, title.
				items.add(new HistoryEntry(cursor.getString(0), cursor.getString(1)));
			}
		} finally {
			// The cursor is closed in finally, so an exception while building entries still frees
			// it.
			cursor.close();
		}
		return items;
	}

	/**
	 * The work runs inside the action when the task runs; its one result is emitted, then
	 * completion. No onError call is made here.
	 */
	private static <T> SingleTask<T> single(final Callable<T> work) {
		return SingleTask.create(new SingleAction<T>() {
			@Override
			public void run(SingleEmitter<T> emitter) {
				emitter.onItem(work.call());
				emitter.onComplete();
			}
		});
	}

	/**
	 * Unlike java.util.concurrent.Callable, this call declares no checked exception, so run needs
	 * no try block.
	 */
	private interface Callable<T> {
		T call();
	}

	@Override
	public SingleTask<Boolean> addIfNotExists(final HistoryEntry item) {
		return single(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return add(item);
			}
		});
	}

	@Override
	public SingleTask<Boolean> delete(final HistoryEntry item) {
		return single(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Delete is not one of the synchronized helpers, so it takes the instance lock
				// itself. A url that is not stored deletes nothing and gives false.
				synchronized (WebTabDatabase.this) {
					return getWritableDatabase().delete("bookmarks", "url = ?", new String[]{item.getUrl()}) > 0;
				}
			}
		});
	}

	@Override
	public SingleTask<Boolean> isBookmark(final String url) {
		return single(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return exists(url);
			}
		});
	}

	@Override
	public SingleTask<List<HistoryEntry>> getAll() {
		return single(new Callable<List<HistoryEntry>>() {
			@Override
			public List<HistoryEntry> call() {
				return query(null, null, null);
			}
		});
	}

	@Override
	public CompletableTask addItems(final List<HistoryEntry> items) {
		return CompletableTask.create(new CompletableAction() {
			@Override
			public void run(CompletionEmitter emitter) {
				// Each add result is ignored, so urls already stored are skipped silently. Each
				// insert commits on its own.
				for (HistoryEntry item : items) {
					add(item);
				}
				emitter.onComplete();
			}
		});
	}

	@Override
	public synchronized long count() {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), "bookmarks");
	}

	@Override
	public List<HistoryEntry> findContaining(String text, int limit) {
		// The text goes into a LIKE pattern, so % or _ inside it also act as wildcards. For
		// example, text "news" with limit 5 gives the first five rows by id whose url or title
		// contains "news"; SQLite's LIKE ignores ASCII case.
		String like = "%" + text + "%";
		return query("url LIKE ? OR title LIKE ?", new String[]{like, like}, String.valueOf(limit));
	}
}
