package app.records.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private String onCreateSql = q.a.a.a_2.a("");

    static {
        q.a.a.a_2.a("");
        q.a.a.a_2.a("");
        q.a.a.a_2.a("");
        q.a.a.a_2.a("");
        q.a.a.a_2.a("");
        q.a.a.a_2.a("");
        q.a.a.a_2.a("");
        q.a.a.a_2.a("");
        q.a.a.a_2.a("");
        q.a.a.a_2.a("");
    }

    public DatabaseHelper(Context context) {
        super(context, q.a.a.a_2.a(""), null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(onCreateSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
