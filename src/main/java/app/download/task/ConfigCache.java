/*
 * Keeps one process-wide copy of a single string preference: it is read once when first created,
 * changed in memory by setValue, and written back only when save is called.
 */
package app.download.task;

import android.content.Context;
import android.content.SharedPreferences;

/** The cached block list (a JSON array of url parts), kept in the "config_cache" preferences. */
public class ConfigCache {

    private static ConfigCache instance;
    private final SharedPreferences prefs;
    private String value;

    private ConfigCache(Context context) {
        // The application context is used, so the singleton holds on to no activity.
        prefs = context.getApplicationContext().getSharedPreferences("config_cache", Context.MODE_PRIVATE);
        value = prefs.getString("value", "");
    }

    public static synchronized ConfigCache getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigCache(context);
        }
        return instance;
    }

    public String getValue() {
        return value;
    }

    /**
     * Changes only the in-memory copy until save is called.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public void save(Context context) {
        prefs.edit().putString("value", value).apply();
    }
}
