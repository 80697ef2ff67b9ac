/*
 * Keeps the browsing history in one SQLite table with one row per URL. Each public method only
 * builds a task; the database work runs when the task is subscribed. All tasks share one open
 * helper, made lazily under a lock. Writes go through write, which inserts or replaces when given
 * values, and deletes when given none. loadAll returns every row, newest visit first.
 */
package browser.shared.base.data.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.mobile.setup.MobileInit;
import browser.shared.base.data.HistoryEntry;
import reactive.task.core.CompletableAction;
import reactive.task.core.CompletableTask;
import reactive.task.core.CompletionEmitter;
import reactive.task.core.SingleAction;
import reactive.task.core.SingleEmitter;
import reactive.task.core.SingleTask;

/**
 * The browsing history: one row per URL with its title and the time of the last visit, newest
 * first. The tasks do their work when subscribed.
 */
public final class HistoryStore {
    /**
     * Shared by every task; created on first use by database.
     */
    private static Helper helper;

    private HistoryStore() {
    }

    /**
     * Synchronized so concurrent first calls create only one helper; the application context keeps
     * no screen alive.
     */
    private static synchronized SQLiteDatabase database(Context context) {
        if (helper == null) {
            helper = new Helper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    /**
     * With values, inserts and replaces any row with the same URL; without values, deletes rows
     * matching where, or every row when where is null.
     */
    private static CompletableTask write(final Context context, final String where, final String[] args,
            final ContentValues values) {
        return CompletableTask.create(new CompletableAction() {
            @Override
            public void run(CompletionEmitter emitter) {
                SQLiteDatabase db = database(context);
                if (values == null) {
                    db.delete("history", where, args);
                } else {
                    db.insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                emitter.onComplete();
            }
        });
    }

    /** Records a visit of the page now; a URL visited before moves to the top. */
    public static CompletableTask visit(Context context, String url, String title) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", title);
        // The visit time is now, which puts this URL first in loadAll's newest-first order.
        values.put("time", System.currentTimeMillis());
        return write(context, null, null, values);
    }

    public static SingleTask<List<HistoryEntry>> loadAll() {
        final Context context = MobileInit.getContext();
        return SingleTask.create(new SingleAction<List<HistoryEntry>>() {
            @Override
            public void run(SingleEmitter<List<HistoryEntry>> emitter) {
                List<HistoryEntry> list = new ArrayList<>();
                // Newest time first; equal times are ordered by rowid, and a replaced row gets a
                // new, higher rowid, so the latest write wins.
                Cursor cursor = database(context).query("history", new String[]{"url", "title", "time"},
                        null, null, null, null, "time DESC, rowid DESC");
                try {
                    while (cursor.moveToNext()) {
                        // Null titles or URLs in the table become empty strings in the entry.
                        list.add(new HistoryEntry(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
                    }
                } finally {
                    cursor.close();
                }
                // Emits the whole list as one item, then completes.
                emitter.onItem(list);
                emitter.onComplete();
            }
        });
    }

    public static CompletableTask deleteByUrl(String url) {
        // Deletes only the row whose URL equals url exactly.
        return write(MobileInit.getContext(), "url = ?", new String[]{url}, null);
    }

    public static CompletableTask clearAll() {
        // A null where clause deletes every row.
        return write(MobileInit.getContext(), null, null, null);
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "history.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The URL is the primary key, which is what makes a second visit replace the first
            // rather than add a row.
            db.execSQL("CREATE TABLE history (url TEXT PRIMARY KEY, title TEXT, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
