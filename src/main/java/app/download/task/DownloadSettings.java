package app.download.task;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The downloader's own switches. Its flag, while unset, has a crash pause every running download
 * before the crash goes on.
 */
public class DownloadSettings {
    private static DownloadSettings instance;
    private final SharedPreferences prefs;

    private DownloadSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("download_settings", Context.MODE_PRIVATE);
    }

    public static synchronized DownloadSettings getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadSettings(context);
        }
        return instance;
    }

    public boolean isFlagSet() {
        return prefs.getBoolean("flag", false);
    }
}
