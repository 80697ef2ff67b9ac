package app.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The browser's settings: home page, search engine, user agent, ad blocking, saved form data and
 * popup windows. The screens read them through the class or through the injected instance; the
 * first instance made opens the settings file, and until then the defaults are read.
 */
public class BrowserPreferences {
	private static SharedPreferences prefs;

	public BrowserPreferences(Context context) {
		synchronized (BrowserPreferences.class) {
			if (prefs == null) {
				prefs = context.getApplicationContext().getSharedPreferences("browser_settings", 0);
			}
		}
	}

	private static int getInt(String key, int defaultValue) {
		return prefs == null ? defaultValue : prefs.getInt(key, defaultValue);
	}

	private static String getString(String key, String defaultValue) {
		return prefs == null ? defaultValue : prefs.getString(key, defaultValue);
	}

	private static boolean getBoolean(String key, boolean defaultValue) {
		return prefs == null ? defaultValue : prefs.getBoolean(key, defaultValue);
	}

	private static SharedPreferences.Editor edit() {
		return prefs.edit();
	}

	public static String getHomepage() {
		return getString("home", "about:blank");
	}

	public static void setHomepage(String homepage) {
		edit().putString("home", homepage).apply();
	}

	/**
	 * 0 is the custom search URL, 1 Google and 2 to 10 the other engines the address bar knows.
	 */
	public static int getSearchEngine() {
		return getInt("search", 1);
	}

	public static void setSearchEngine(int engine) {
		edit().putInt("search", engine).apply();
	}

	public static String getCustomSearchUrl() {
		return getString("searchurl", "https://www.google.com/search?client=lightning&ie=UTF-8&oe=UTF-8&q=");
	}

	public static void setCustomSearchUrl(String url) {
		edit().putString("searchurl", url).apply();
	}

	/**
	 * 1 is the phone's own user agent and 2 the desktop one.
	 */
	public static int getUserAgentChoice() {
		return getInt("agentchoose", 1);
	}

	public static void setUserAgentChoice(int choice) {
		edit().putInt("agentchoose", choice).apply();
	}

	public static boolean isAdBlock() {
		return getBoolean("adblock", false);
	}

	public static void setAdBlock(boolean enabled) {
		edit().putBoolean("adblock", enabled).apply();
	}

	public static boolean isSavePassword() {
		return getBoolean("passwords", true);
	}

	public static void setSavePassword(boolean enabled) {
		edit().putBoolean("passwords", enabled).apply();
	}

	public static boolean isMultipleWindowsEnabled(Context context) {
		return getBoolean("newwindows", true);
	}
}
