/*
 * Answers device and site questions from the remote config read through Analytics: user-agent
 * strings, a device id, url pattern and keyword checks, and a family of named settings. Most
 * getters cache their first result in static fields, so later config fetches are not seen until
 * reset clears them. The keyword checks, the header checks and the readSetting family read the
 * preferences on every call. When the remote value is empty, callers get a fallback: the user
 * agent from buildUserAgent, a decoded constant, or SettingsStore's DefaultId.
 */
package app.download.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.report.ErrorReporter;
import app.download.config.Analytics;
import text.codec.core.StringDecoder;

public class DeviceSettings {
    private static String devicePatterns;
    private static String webPatterns;
    /**
     * Unlike the null-initialised caches, this one and cachedHost start as "" and are tested with
     * isEmpty. An empty remote value is therefore read again on the next call rather than kept.
     */
    private static String deviceIdCache = "";
    private static String regexValueMap;
    private static String userAgentCache;
    private static String defaultUserAgent;
    private static String cachedKey;
    private static String cachedName;
    private static String cachedHost;
    /**
     * 0 means not yet read, 1 means on, and any other value means off.
     */
    private static int versionFlag;
    /**
     * 0 means not yet read, 1 means enabled and -1 means disabled.
     */
    private static int enabledFlag;

    // Fills the built-in template with the device model and, if enabled, the OS release.
    private static String buildUserAgent(Context context) {
        // The default is built once and cached. A placeholder is replaced only when the model or
        // release is non-empty; otherwise it stays in the text.
        if (defaultUserAgent == null) {
            defaultUserAgent = StringDecoder.decode("");
            String model = Build.MODEL;
            if (!TextUtils.isEmpty(model)) {
                defaultUserAgent = defaultUserAgent.replace(StringDecoder.decode(""), model);
            }
            // The OS release is substituted only when the remote version flag is on.
            if (isVersionFlagSet(context)) {
                String release = Build.VERSION.RELEASE;
                if (!TextUtils.isEmpty(release)) {
                    defaultUserAgent = defaultUserAgent.replace(StringDecoder.decode(""), release);
                }
            }
        }
        return defaultUserAgent;
    }

    /**
     * After reset each getter reads Analytics again on its next call. Without it, the cached
     * values outlive a new fetch of the remote config.
     */
    public static void reset() {
        devicePatterns = null;
        webPatterns = null;
        deviceIdCache = "";
        regexValueMap = null;
        userAgentCache = null;
        defaultUserAgent = null;
        cachedKey = null;
        cachedName = null;
        enabledFlag = 0;
        versionFlag = 0;
        cachedHost = "";
    }

    public static boolean matchesWebPattern(Context context, String url) {
        // The test is against null, so an empty remote list is cached too and not read again until
        // reset.
        if (webPatterns == null) {
            webPatterns = Analytics.getInstance().getString(context, StringDecoder.decode(""), "");
        }
        return matchesAnyPattern(url, webPatterns);
    }

    /** Whether the page's site gets no display-name request header (remote list of url patterns). */
    public static boolean isDisplayNameHeaderDisabled(Context context, String pageUrl) {
        return matchesAnyPattern(pageUrl, Analytics.getInstance().getString(context, "display_name_header_off", ""));
    }

    /** Whether the page's site gets no description request header (remote list of url patterns). */
    public static boolean isDescriptionHeaderDisabled(Context context, String pageUrl) {
        return matchesAnyPattern(pageUrl, Analytics.getInstance().getString(context, "description_header_off", ""));
    }

    // The pattern argument is a JSON array of regular expressions.
    public static boolean matchesAnyPattern(String value, String pattern) {
        // A null or empty value gives false before any JSON is parsed.
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            if (!TextUtils.isEmpty(pattern)) {
                JSONArray array = new JSONArray(pattern);
                for (int i = 0; i < array.length(); ++i) {
                    String current = array.optString(i);
                    // String.matches needs the whole value to match. A bad regex throws
                    // PatternSyntaxException, which the catch turns into false, so later entries
                    // are not tried.
                    if (!TextUtils.isEmpty(current) && value.matches(current)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String defaultKey() {
        return StringDecoder.decode("");
    }

    public static String loadCachedKey(Context context) {
        // The key is read only once. An empty remote value is replaced by the decoded default,
        // which then stays cached.
        if (cachedKey == null) {
            cachedKey = Analytics.getInstance().getCachedString(context, StringDecoder.decode(""), "");
            if (TextUtils.isEmpty(cachedKey)) {
                cachedKey = StringDecoder.decode("");
            }
        }
        return cachedKey;
    }

    public static boolean matchesDevicePattern(Context context, String value) {
        if (devicePatterns == null) {
            devicePatterns = Analytics.getInstance().getString(context, StringDecoder.decode(""), "");
        }
        // With no remote list, the DefaultId becomes the only entry and is matched as a regex. A
        // DefaultId of "abc" gives ["abc"], which only "abc" matches.
        if (TextUtils.isEmpty(devicePatterns)) {
            JSONArray array = new JSONArray();
            array.put(SettingsStore.getDefaultId(context));
            devicePatterns = array.toString();
        }
        return matchesAnyPattern(value, devicePatterns);
    }

    public static String getPrimarySetting(Context context) {
        return readSetting(context, StringDecoder.decode(""));
    }

    public static boolean containsKeyword(Context context, String url) {
        boolean hit = false;
        try {
            if (!TextUtils.isEmpty(url)) {
                String json = Analytics.getInstance().getString(context, StringDecoder.decode(""), "");
                if (!TextUtils.isEmpty(json)) {
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); ++i) {
                        String current = array.optString(i);
                        if (!TextUtils.isEmpty(current) && url.toLowerCase().contains(current.toLowerCase())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hit;
    }

    public static String loadCachedHost(Context context) {
        if (TextUtils.isEmpty(cachedHost)) {
            cachedHost = Analytics.getInstance().getCachedString(context, StringDecoder.decode(""), "");
            if (TextUtils.isEmpty(cachedHost)) {
                cachedHost = StringDecoder.decode("");
            }
        }
        return cachedHost;
    }

    public static boolean containsKeywordText(Context context, String url) {
        boolean found = false;
        try {
            if (!TextUtils.isEmpty(url)) {
                // The same substring test, against the list stored under this method's decoded
                // key; an empty url or list, or bad JSON, gives false.
                String json = Analytics.getInstance().getString(context, StringDecoder.decode(""), "");
                if (!TextUtils.isEmpty(json)) {
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); ++i) {
                        String keyword = array.optString(i);
                        if (!TextUtils.isEmpty(keyword) && url.toLowerCase().contains(keyword.toLowerCase())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }

    public static String getSecondarySetting(Context context) {
        return readSetting(context, StringDecoder.decode(""));
    }

    // The stored map is a JSON object from regular expressions to values.
    public static String lookupRegexValue(Context context, String input) {
        String value = "";
        // The map is read once, and an empty result is cached as well.
        if (regexValueMap == null) {
            regexValueMap = Analytics.getInstance().getString(context, StringDecoder.decode(""), "");
        }
        if (!TextUtils.isEmpty(regexValueMap)) {
            try {
                JSONObject mappings = new JSONObject(regexValueMap);
                Iterator<String> it = mappings.keys();
                // The first key, in the object's key order, whose regex matches the whole input
                // supplies the value; no match gives "". For example, {"^a.*":"x"} with input
                // "abc" gives "x".
                while (true) {
                    if (!it.hasNext()) break;
                    String pattern = it.next();
                    if (!TextUtils.isEmpty(pattern) && input.matches(pattern)) {
                        value = mappings.optString(pattern);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Besides the stack trace, the failure is sent to ErrorReporter.
                ErrorReporter.getInstance().report(context, e);
            }
        }
        return value;
    }

    public static String getExtendedSetting(Context context) {
        // The key is the decoded prefix joined with defaultKey().
        return readSetting(context, StringDecoder.decode("") + defaultKey());
    }

    private static String readSetting(Context context, String key) {
        String value = "";
        // A null context skips the lookup and goes straight to the built default.
        if (context != null) {
            value = Analytics.getInstance().getString(context, key, "");
        }
        // An empty or missing value falls back to the built user agent, so each named setting
        // always returns that default rather than "".
        if (TextUtils.isEmpty(value)) {
            return buildUserAgent(context);
        }
        return value;
    }

    public static String getUserAgent(Context context) {
        if (userAgentCache == null) {
            // getCachedString resolves through the same preferences lookup as getString.
            userAgentCache = Analytics.getInstance().getCachedString(context, StringDecoder.decode("") + defaultKey(), "");
            if (TextUtils.isEmpty(userAgentCache)) {
                userAgentCache = buildUserAgent(context);
            } else {
                String model = Build.MODEL;
                if (!TextUtils.isEmpty(model)) {
                    userAgentCache = userAgentCache.replace(StringDecoder.decode(""), model);
                }
                if (isVersionFlagSet(context)) {
                    String release = Build.VERSION.RELEASE;
                    if (!TextUtils.isEmpty(release)) {
                        userAgentCache = userAgentCache.replace(StringDecoder.decode(""), release);
                    }
                }
            }
        }
        return userAgentCache;
    }

    public static String getSessionSetting(Context context) {
        return readSetting(context, StringDecoder.decode(""));
    }

    public static String getRegionSetting(Context context) {
        return readSetting(context, StringDecoder.decode(""));
    }

    public static String getLocaleSetting(Context context) {
        return readSetting(context, StringDecoder.decode(""));
    }

    public static String getDeviceId(Context context) {
        try {
            // An empty cache is read again on every call until a non-empty value appears.
            if (TextUtils.isEmpty(deviceIdCache)) {
                deviceIdCache = Analytics.getInstance().getString(context, StringDecoder.decode(""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        // The DefaultId fallback is stored in the cache, so the remote key is not consulted again
        // until reset.
        if (TextUtils.isEmpty(deviceIdCache)) {
            deviceIdCache = SettingsStore.getDefaultId(context);
        }
        return deviceIdCache;
    }

    public static String getLanguageSetting(Context context) {
        return readSetting(context, StringDecoder.decode(""));
    }

    public static String getChannelSetting(Context context) {
        return readSetting(context, StringDecoder.decode(""));
    }

    public static boolean isEnabled(Context context) {
        if (enabledFlag == 0) {
            // A missing key counts as true. Any stored string other than "true" (in any case)
            // gives false.
            enabledFlag = Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), true) ? 1 : -1;
        }
        return enabledFlag == 1;
    }

    public static String loadCachedName(Context context) {
        if (cachedName == null) {
            cachedName = Analytics.getInstance().getString(context, StringDecoder.decode(""), "");
        }
        return cachedName;
    }

    private static boolean isVersionFlagSet(Context context) {
        if (versionFlag == 0) {
            // The default is 1, and getInt gives that default for text that is not a number. A
            // stored 0 is turned into 1, so the flag is on; a stored 2, for example, turns it off.
            versionFlag = Analytics.getInstance().getInt(context, StringDecoder.decode(""), 1);
            if (versionFlag == 0) {
                versionFlag = 1;
            }
        }
        return versionFlag == 1;
    }
}
