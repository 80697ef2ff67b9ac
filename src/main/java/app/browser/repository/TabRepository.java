/*
 * Keeps tabs in the "saved_tabs" preferences: the URLs are stored as one JSON array string under
 * "urls" and the current index under "current". The loaders fall back to an empty list and to
 * index 0.
 */
package app.browser.repository;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The open tabs saved between runs: their addresses in order and which one was current.
 */
public class TabRepository {
	private final SharedPreferences prefs;

	public TabRepository(Context context) {
		// The application context is used so the store holds no reference to an activity.
		prefs = context.getApplicationContext().getSharedPreferences("saved_tabs", 0);
	}

	public void save(List<String> urls, int currentIndex) {
		// apply writes in the background, so a read right after this call still sees the new
		// values.
		prefs.edit().putString("urls", new JSONArray(urls).toString())
				.putInt("current", currentIndex).apply();
	}

	public List<String> loadUrls() {
		List<String> urls = new ArrayList<>();
		// On a malformed stored string the error is only logged, and the entries read before it
		// are returned, possibly none.
		try {
			JSONArray array = new JSONArray(prefs.getString("urls", "[]"));
			for (int i = 0; i < array.length(); i++) {
				urls.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return urls;
	}

	public int loadCurrentIndex() {
		return prefs.getInt("current", 0);
	}

	public void clear() {
		prefs.edit().clear().apply();
	}
}
