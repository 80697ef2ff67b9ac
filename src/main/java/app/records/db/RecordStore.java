/*
 * Stores Record objects in a SQLite table and reads them back through insert, lookup, paging,
 * count, update and delete methods. Every table name, column name and piece of SQL text comes from
 * StringDecoder.decode calls. Each public method builds its own DatabaseHelper, opens a readable
 * or writable database, runs one statement or a short series of queries, and closes the helper,
 * the database and any cursor in its finally block, so no connection outlives a call. All read
 * paths turn rows into Record objects through readRecord, so they fill the same nine fields.
 * Failures never propagate: each method catches Exception, prints it, in many cases also hands it
 * to CrashLogger or ErrorReporter, and returns whatever result it held.
 */
package app.records.db;

import app.download.task.CrashLogger;
import app.download.task.AppSettings;
import app.download.task.AppUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.supprot.design.widgit.vo.Record;

import com.liulishuo.filedownloader.util.FileDownloadLog;
import app.download.manager.UrlMatcher;
import app.report.ErrorReporter;
import text.codec.core.StringDecoder;

import java.util.ArrayList;

/**
 * Has no instance fields besides the static singleton reference, so the shared instance carries
 * nothing between calls and every method works only from its Context and arguments.
 */
public class RecordStore {
    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static RecordStore instance;

    /**
     * The synchronized keyword makes the null check and creation one step, so threads that call
     * this for the first time at the same moment get the same instance.
     */
    public static synchronized RecordStore getInstance() {
        if (instance == null) {
            instance = new RecordStore();
        }
        return instance;
    }

    /**
     * Builds a new Record from the cursor's current row, so the caller must already have moved the
     * cursor onto a row. getColumnIndexOrThrow throws IllegalArgumentException if any of the nine
     * decoded column names is missing from the query result, and the calling method's catch block
     * then turns that into its default result.
     */
    private Record readRecord(Cursor cursor) {
        Record v = new Record();
        // Column indices are looked up by name for each field, so the order of columns in the
        // query result does not matter.
        v.setId(cursor.getLong(cursor.getColumnIndexOrThrow(StringDecoder.decode(""))));
        v.setUrl(cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder.decode(""))));
        v.setSourceUrl(cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder.decode(""))));
        v.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow(StringDecoder.decode(""))));
        v.setSourceName(cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder.decode(""))));
        v.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow(StringDecoder.decode(""))));
        v.setType(cursor.getInt(cursor.getColumnIndexOrThrow(StringDecoder.decode(""))));
        v.setSummary(cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder.decode(""))));
        v.setKey(cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder.decode(""))));
        return v;
    }

    public long insert(Context context, Record record) {
        // Derives the site name from the source URL and sets it on the passed Record, so the
        // caller sees the name after the call.
        record.setSourceName(AppUtils.getSiteName(record.getSourceUrl()));
        // Returned as 0 when an exception is thrown before the insert completes.
        long id = 0;
        DatabaseHelper helper = null;
        SQLiteDatabase db2 = null;
        try {
            helper = new DatabaseHelper(context);
            db2 = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(StringDecoder.decode(""), record.getUrl());
            values.put(StringDecoder.decode(""), record.getSourceUrl());
            values.put(StringDecoder.decode(""), record.getTimestamp());
            values.put(StringDecoder.decode(""), record.getSummary());
            values.put(StringDecoder.decode(""), record.getStatus());
            values.put(StringDecoder.decode(""), record.getType());
            values.put(StringDecoder.decode(""), record.getKey());
            // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be
            // inserted. No id is placed in values, so the database assigns it.
            id = db2.insert(StringDecoder.decode(""), null, values);
            // The caller's Record gets the same id that this method returns.
            record.setId(id);
            // Keep the stored record counter in step with the table
            AppSettings.getInstance(context).setRecordCount(AppSettings.getInstance(context).getRecordCount() + 1L);
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.getInstance().logException(e);
        } finally {
            // Closing in finally releases the helper and the database even when a statement fails.
            // The null checks cover a failure in the DatabaseHelper constructor or in the open
            // call.
            if (helper != null) helper.close();
            if (db2 != null && db2.isOpen()) db2.close();
        }
        return id;
    }

    /**
     * Resolves a key to a Record in up to three queries. The first is a direct lookup built from
     * the key. Only when that finds nothing and UrlMatcher recognizes the key does it scan stored
     * rules, and then it fetches the first matching row by id. Returns null when no step finds a
     * row or when any step throws.
     */
    public Record findByKey(Context context, String key) {
        Record rec = null;
        DatabaseHelper helper = null;
        SQLiteDatabase db2 = null;
        Cursor cursor = null;
        // Start time for the elapsed-milliseconds debug line written after the finally block, so
        // the measured time includes closing.
        long t0 = System.currentTimeMillis();
        try {
            helper = new DatabaseHelper(context);
            db2 = helper.getReadableDatabase();
            cursor = db2.rawQuery(StringDecoder.decode("") + key + StringDecoder.decode(""), null);
            // Only the first row is used, even if the key matches several.
            if (cursor != null && cursor.moveToNext()) {
                rec = readRecord(cursor);
            }
            // No direct hit: look for a stored rule that matches the key
            if (rec == null && UrlMatcher.getInstance().isRecognized(key)) {
                // The first cursor is closed before the variable is reused, because the finally
                // block only closes the cursor the variable holds last.
                if (cursor != null) cursor.close();
                cursor = db2.rawQuery(StringDecoder.decode(""), null);
                // -1 means no rule matched, so the fetch by id below is skipped.
                long matchId = -1;
                if (cursor != null) {
                    int colIdx = cursor.getColumnIndexOrThrow(StringDecoder.decode(""));
                    while (cursor.moveToNext()) {
                        String rule = cursor.getString(colIdx);
                        // Rules are tested in the order the query returns them, and the loop stops
                        // at the first match. If two rows match, only the id of the earlier one is
                        // used.
                        if (UrlMatcher.getInstance().matchesAnyRule(context, key, rule)) {
                            matchId = cursor.getLong(cursor.getColumnIndexOrThrow(StringDecoder.decode("")));
                            FileDownloadLog.d(RecordStore.class, StringDecoder.decode("") + key, new Object[0]);
                            FileDownloadLog.d(RecordStore.class, StringDecoder.decode("") + rule, new Object[0]);
                            break;
                        }
                    }
                }
                if (matchId != -1) {
                    if (cursor != null) cursor.close();
                    // The matched id is appended as a number, so this third query fetches that one
                    // stored row.
                    cursor = db2.rawQuery(StringDecoder.decode("") + matchId, null);
                    if (cursor != null && cursor.moveToNext()) {
                        rec = readRecord(cursor);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.getInstance().logException(e);
        } finally {
            if (helper != null) helper.close();
            if (db2 != null && db2.isOpen()) db2.close();
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        // Runs after cleanup and also after a caught exception, so every call writes one timing
        // line.
        FileDownloadLog.d(RecordStore.class, StringDecoder.decode("") + (System.currentTimeMillis() - t0), new Object[0]);
        return rec;
    }

    /**
     * Returns the last row from the key query whose quality equals the requested value. A
     * requested quality of 0 or less always gives null because of the quality > 0 test. Exceptions
     * are only printed, not logged elsewhere.
     */
    public Record findMatching(Context context, String key, int quality) {
        Record rec = null;
        DatabaseHelper helper = null;
        SQLiteDatabase db2 = null;
        Cursor cursor = null;
        try {
            helper = new DatabaseHelper(context);
            db2 = helper.getReadableDatabase();
            cursor = db2.rawQuery(StringDecoder.decode("") + key + StringDecoder.decode(""), null);
            // The last matching row wins
            while (cursor != null && cursor.moveToNext()) {
                Record candidate = readRecord(cursor);
                // Later matches overwrite earlier ones. For rows with qualities 1, 2, 2 and a
                // request of 2, rec ends as the third row.
                if (candidate.getQuality() == quality && quality > 0) {
                    rec = candidate;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) helper.close();
            if (db2 != null && db2.isOpen()) db2.close();
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return rec;
    }

    /**
     * Loads every row returned by the fixed decoded query into memory, in cursor order. Rows added
     * before an exception stay in the returned list.
     */
    public ArrayList<Record> getAll(Context context) {
        ArrayList<Record> list = new ArrayList<>();
        DatabaseHelper helper = null;
        SQLiteDatabase db2 = null;
        Cursor cursor = null;
        try {
            helper = new DatabaseHelper(context);
            db2 = helper.getReadableDatabase();
            cursor = db2.rawQuery(StringDecoder.decode(""), null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(readRecord(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.getInstance().logException(e);
        } finally {
            if (helper != null) helper.close();
            if (db2 != null && db2.isOpen()) db2.close();
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return list;
    }

    /**
     * Builds the query text from page and from the product of size and page. Errors go to
     * CrashLogger, and the list keeps whatever rows were read before the failure.
     */
    public ArrayList<Record> getPage(Context context, int page, int size) {
        ArrayList<Record> list = new ArrayList<>();
        DatabaseHelper helper = null;
        SQLiteDatabase db2 = null;
        Cursor cursor = null;
        try {
            helper = new DatabaseHelper(context);
            db2 = helper.getReadableDatabase();
            // For page 2 and size 20, the numbers placed into the query text are 2 and then 40.
            cursor = db2.rawQuery(StringDecoder.decode("") + page + StringDecoder.decode("") + size * page, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(readRecord(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.getInstance().logException(e);
        } finally {
            if (helper != null) helper.close();
            if (db2 != null && db2.isOpen()) db2.close();
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return list;
    }

    /**
     * Deletes by numeric id and returns true only when at least one row was removed. An unknown id
     * or any exception gives false.
     */
    public boolean deleteById(Context context, long id) {
        boolean result = false;
        DatabaseHelper helper = null;
        SQLiteDatabase db2 = null;
        try {
            helper = new DatabaseHelper(context);
            db2 = helper.getWritableDatabase();
            int rows = db2.delete(StringDecoder.decode(""),
                    StringDecoder.decode("") + id, null);
            result = rows != 0;
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.getInstance().logException(e);
        } finally {
            if (helper != null) helper.close();
            if (db2 != null && db2.isOpen()) db2.close();
        }
        return result;
    }

    /**
     * Writes the given value and the record's current key into the row with the record's id, and
     * returns true when a row changed. Failures go to ErrorReporter with the context, not to
     * CrashLogger.
     */
    public boolean updateValue(Context context, Record record, String value) {
        boolean result = false;
        DatabaseHelper helper = null;
        SQLiteDatabase db2 = null;
        try {
            helper = new DatabaseHelper(context);
            db2 = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(StringDecoder.decode(""), value);
            // The key is written along with the value, so this update also sets the stored key to
            // whatever the Record object holds now.
            values.put(StringDecoder.decode(""), record.getKey());
            int rows = db2.update(StringDecoder.decode(""),
                    values, StringDecoder.decode("") + record.getId(), null);
            result = rows != 0;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        } finally {
            if (helper != null) helper.close();
            if (db2 != null && db2.isOpen()) db2.close();
        }
        return result;
    }

    /**
     * Reads column 0 of the first result row as the count. An empty result or an error leaves 0.
     */
    public int count(Context context) {
        int result = 0;
        DatabaseHelper helper = null;
        SQLiteDatabase db2 = null;
        Cursor cursor = null;
        try {
            helper = new DatabaseHelper(context);
            db2 = helper.getReadableDatabase();
            cursor = db2.rawQuery(StringDecoder.decode(""), null);
            if (cursor != null && cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.getInstance().logException(e);
        } finally {
            if (helper != null) helper.close();
            if (db2 != null && db2.isOpen()) db2.close();
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return result;
    }

    /**
     * Looks up a single row by numeric id and returns null when the id has no row or the query
     * fails. The helper variable is typed as SQLiteOpenHelper, which DatabaseHelper extends,
     * because only getReadableDatabase and close are needed.
     */
    public Record getById(Context context, long id) {
        Record rec = null;
        SQLiteOpenHelper helper = null;
        SQLiteDatabase db2 = null;
        Cursor cursor = null;
        try {
            helper = new DatabaseHelper(context);
            db2 = helper.getReadableDatabase();
            cursor = db2.rawQuery(StringDecoder.decode("") + id, null);
            if (cursor != null && cursor.moveToNext()) {
                rec = readRecord(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.getInstance().logException(e);
        } finally {
            if (helper != null) helper.close();
            if (db2 != null && db2.isOpen()) db2.close();
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return rec;
    }

    /**
     * Uses the same query and paging numbers as getPage, but exceptions are only printed and never
     * passed to CrashLogger.
     */
    public ArrayList<Record> getPageQuiet(Context context, int page, int size) {
        ArrayList<Record> list = new ArrayList<>();
        DatabaseHelper helper = null;
        SQLiteDatabase db2 = null;
        Cursor cursor = null;
        try {
            helper = new DatabaseHelper(context);
            db2 = helper.getReadableDatabase();
            cursor = db2.rawQuery(StringDecoder.decode("") + page + StringDecoder.decode("") + size * page, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(readRecord(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) helper.close();
            if (db2 != null && db2.isOpen()) db2.close();
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return list;
    }

    /**
     * Updates only the summary of the row with the record's id. Returns false when no row has that
     * id or the update throws, and the error is only printed.
     */
    public boolean updateSummary(Context context, Record record) {
        boolean result = false;
        DatabaseHelper helper = null;
        SQLiteDatabase db2 = null;
        try {
            helper = new DatabaseHelper(context);
            db2 = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(StringDecoder.decode(""), record.getSummary());
            int rows = db2.update(StringDecoder.decode(""),
                    values, StringDecoder.decode("") + record.getId(), null);
            result = rows != 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) helper.close();
            if (db2 != null && db2.isOpen()) db2.close();
        }
        return result;
    }

    /**
     * Returns true as soon as the key query yields any row. No row is read, so readRecord's column
     * lookups play no part here.
     */
    public boolean exists(Context context, String key) {
        boolean result = false;
        DatabaseHelper helper = null;
        SQLiteDatabase db2 = null;
        Cursor cursor = null;
        try {
            helper = new DatabaseHelper(context);
            db2 = helper.getReadableDatabase();
            cursor = db2.rawQuery(StringDecoder.decode("") + key + StringDecoder.decode(""), null);
            // The row's contents are ignored; only whether one exists matters.
            if (cursor != null && cursor.moveToNext()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.getInstance().logException(e);
        } finally {
            if (helper != null) helper.close();
            if (db2 != null && db2.isOpen()) db2.close();
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return result;
    }

    /**
     * Rows are matched by key rather than by id, so every row with that key gets the new status. A
     * result of true means at least one row was updated.
     */
    public boolean updateStatus(Context context, String key, int status) {
        boolean result = false;
        DatabaseHelper helper = null;
        SQLiteDatabase db2 = null;
        try {
            helper = new DatabaseHelper(context);
            db2 = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(StringDecoder.decode(""), status);
            // Each status change also stores the current time in milliseconds alongside the new
            // status.
            values.put(StringDecoder.decode(""), System.currentTimeMillis());
            int rows = db2.update(StringDecoder.decode(""),
                    values, StringDecoder.decode("") + key + StringDecoder.decode(""), null);
            result = rows != 0;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        } finally {
            if (helper != null) helper.close();
            if (db2 != null && db2.isOpen()) db2.close();
        }
        return result;
    }

    /**
     * Returns the first row matched by the name query, or null. Exceptions are only printed.
     */
    public Record findByName(Context context, String name) {
        Record rec = null;
        SQLiteOpenHelper helper = null;
        SQLiteDatabase db2 = null;
        Cursor cursor = null;
        try {
            helper = new DatabaseHelper(context);
            db2 = helper.getReadableDatabase();
            cursor = db2.rawQuery(StringDecoder.decode("") + name + StringDecoder.decode(""), null);
            if (cursor != null && cursor.moveToNext()) {
                rec = readRecord(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) helper.close();
            if (db2 != null && db2.isOpen()) db2.close();
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return rec;
    }

    /**
     * Runs the same paging query as getPage. Like getPageQuiet, it only prints exceptions, so an
     * error looks to the caller like a short or empty page.
     */
    public ArrayList<Record> getPageLenient(Context context, int page, int size) {
        ArrayList<Record> list = new ArrayList<>();
        DatabaseHelper helper = null;
        SQLiteDatabase db2 = null;
        Cursor cursor = null;
        try {
            helper = new DatabaseHelper(context);
            db2 = helper.getReadableDatabase();
            cursor = db2.rawQuery(StringDecoder.decode("") + page + StringDecoder.decode("") + size * page, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(readRecord(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) helper.close();
            if (db2 != null && db2.isOpen()) db2.close();
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return list;
    }

    /**
     * Rewrites only the key of the row with the record's id, and returns true when a row changed.
     */
    public boolean updateKey(Context context, Record record) {
        boolean result = false;
        DatabaseHelper helper = null;
        SQLiteDatabase db2 = null;
        try {
            helper = new DatabaseHelper(context);
            db2 = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(StringDecoder.decode(""), record.getKey());
            int rows = db2.update(StringDecoder.decode(""),
                    values, StringDecoder.decode("") + record.getId(), null);
            result = rows != 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) helper.close();
            if (db2 != null && db2.isOpen()) db2.close();
        }
        return result;
    }

    /**
     * Writes summary and detail in a single update statement, so both values land in the row
     * together. Returns false when the id matches no row or the update throws.
     */
    public boolean updateAll(Context context, Record record) {
        boolean result = false;
        DatabaseHelper helper = null;
        SQLiteDatabase db2 = null;
        try {
            helper = new DatabaseHelper(context);
            db2 = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(StringDecoder.decode(""), record.getSummary());
            values.put(StringDecoder.decode(""), record.getDetail());
            int rows = db2.update(StringDecoder.decode(""),
                    values, StringDecoder.decode("") + record.getId(), null);
            result = rows != 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) helper.close();
            if (db2 != null && db2.isOpen()) db2.close();
        }
        return result;
    }
}
