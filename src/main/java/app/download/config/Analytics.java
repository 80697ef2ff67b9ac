package app.download.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

import app.core.base.BaseApplication;
import app.http.HttpClients;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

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

    /** The network is back: the remote config is fetched again. */
    public void onNetworkAvailable(Context context) {
        BaseApplication.getInstance().fetchConfig();
    }

    /** Fetches the config file in the background and stores the values of its flat JSON object; a failed fetch keeps the stored values. */
    public void fetch(Context context, String url) {
        final SharedPreferences prefs = prefs(context);
        HttpClients.getPlainClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        JSONObject config = new JSONObject(response.body().string());
                        SharedPreferences.Editor editor = prefs.edit();
                        for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            editor.putString(key, config.getString(key));
                        }
                        editor.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
            }
        });
    }
}
