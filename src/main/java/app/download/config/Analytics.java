package app.download.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's remote-config store (called as Analytics under several package names): the values the remote
 * config last delivered are kept in the "remote_config" preferences; a key that has no value yet gives the
 * caller's default.
 */
public class Analytics {

    private static final String PREFS = "remote_config";
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key, String defaultValue) {
        Object value = prefs(context).getAll().get(key);
        return value != null ? String.valueOf(value) : defaultValue;
    }

    public String getConfigString(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    public String getCachedString(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    public String track(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        return Boolean.parseBoolean(getString(context, key, String.valueOf(defaultValue)));
    }

    public int getInt(Context context, String key, int defaultValue) {
        try {
            return Integer.parseInt(getString(context, key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The network is back: the place to fetch the remote config again. No config service is part of this build, so the stored values stay. */
    public void onNetworkAvailable(Context context) {
    }
}
