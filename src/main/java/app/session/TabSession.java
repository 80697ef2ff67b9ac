package app.session;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import browser.app.main.database.HistoryItem;

/**
 * The browser's history database: one row per visited URL with its last title and visit time.
 * One instance per process; the first one made is the one the static history calls use.
 */
public class TabSession extends SQLiteOpenHelper {
	private static TabSession instance;

	public TabSession(Context context) {
		super(context.getApplicationContext(), "history.db", null, 1);
		synchronized (TabSession.class) {
			if (instance == null) {
				instance = this;
			}
		}
	}

	public static synchronized TabSession getInstance(Context context) {
		if (instance == null) {
			new TabSession(context);
		}
		return instance;
	}

	/**
	 * The instance made earlier, or null when none is.
	 */
	public static synchronized TabSession peekInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY, url TEXT UNIQUE NOT NULL, title TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Records a visit: a new row, or a new title and time for a URL already there.
	 */
	public synchronized void visit(String url, String title) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("title", title == null ? "" : title);
		values.put("time", System.currentTimeMillis());
		SQLiteDatabase db = getWritableDatabase();
		if (db.update("history", values, "url = ?", new String[]{url}) == 0) {
			db.insert("history", null, values);
		}
	}

	/**
	 * Visits, newest first.
	 */
	public synchronized List<HistoryItem> getAll() {
		return query(null, null, null);
	}

	/**
	 * Visits whose URL or title contains the text, newest first, at most limit of them.
	 */
	public synchronized List<HistoryItem> findContaining(String text, int limit) {
		String like = "%" + text + "%";
		return query("url LIKE ? OR title LIKE ?", new String[]{like, like}, String.valueOf(limit));
	}

	public synchronized void delete(String url) {
		getWritableDatabase().delete("history", "url = ?", new String[]{url});
	}

	public synchronized void clear() {
		getWritableDatabase().delete("history", null, null);
	}

	private List<HistoryItem> query(String selection, String[] args, String limit) {
		List<HistoryItem> items = new ArrayList<>();
		Cursor cursor = getReadableDatabase().query("history", new String[]{"url", "title", "time"},
				selection, args, null, null, "time DESC", limit);
		try {
			while (cursor.moveToNext()) {
				items.add(new HistoryItem(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
			}
		} finally {
			cursor.close();
		}
		return items;
	}
}
