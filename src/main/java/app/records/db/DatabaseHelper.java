/*
 * Opens a version-1 SQLite database whose name and creation SQL come from StringDecoder, and runs
 * that one statement when the database is first created. onUpgrade does nothing.
 */
package app.records.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import text.codec.core.StringDecoder;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Run by onCreate through execSQL, which executes a single SQL statement.
     */
    private String onCreateSql = StringDecoder.decode("");

    static {
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
    }

    public DatabaseHelper(Context context) {
        // A null cursor factory means the default cursors are used.
        super(context, StringDecoder.decode(""), null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(onCreateSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
