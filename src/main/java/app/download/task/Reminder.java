package app.download.task;

import android.content.Context;
import android.content.SharedPreferences;

// Settings kept in the app's shared preferences; holds the members its callers need so far.
public class Reminder {
    private static Reminder instance;
    private final SharedPreferences prefs;
    private String downloadDir;

    private Reminder(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        downloadDir = prefs.getString("download_dir", "");
    }

    public static synchronized Reminder getInstance(Context context) {
        if (instance == null) {
            instance = new Reminder(context);
        }
        return instance;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public void save(Context context) {
        prefs.edit().putString("download_dir", downloadDir).apply();
    }
}
