/*
 * Holds a static in-memory map from a URL to a path string and classifies URLs by tokens found in
 * their cached path. putCache, removeCache and clearCache maintain the map. getSourceType and
 * isBlockedSource only read the value getCachedValue returns, so a URL must be stored before it
 * can be classified as anything but the default type 3.
 */
package app.download.task;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import text.codec.core.StringDecoder;

public class UrlTypeCache {

    public static final String typeTokenA = StringDecoder.decode("");
    private static final String typeTokenB = StringDecoder.decode("");
    public static final String typeTokenC = StringDecoder.decode("");
    private static final String excludeToken = StringDecoder.decode("");
    private static final String exactToken = StringDecoder.decode("");
    private static final String prefixToken = StringDecoder.decode("");
    private static final String[] blockedTokens = {StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
    /**
     * One map is shared by every caller for the life of the process, with URLs as keys and the
     * strings given to putCache as values.
     */
    private static HashMap<String, String> cache;

    static {
        cache = new HashMap<>();
    }

    public static void clearCache(Context context) {
        if (cache != null) cache.clear();
    }

    /**
     * An empty URL or path is ignored, so the map never holds an empty value. An existing entry
     * for the same URL is replaced.
     */
    public static void putCache(Context context, String url, String path) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) return;
        if (cache != null) {
            cache.put(url, path);
        }
    }

    /**
     * Returns false when no path is cached. Otherwise excludeToken containment and an exact match
     * on exactToken are tried before the token list.
     */
    public static boolean isBlockedSource(Context context, String url) {
        try {
            String path = getCachedValue(context, url);
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(excludeToken))
                return false;
            if (path.contains(excludeToken) || path.equals(exactToken)) {
                return true;
            }
            // A token matches as a prefix directly after prefixToken, or anywhere when wrapped in
            // the two delimiter strings.
            for (String token : blockedTokens) {
                if (path.startsWith(prefixToken + token) ||
                        path.contains(StringDecoder.decode("") + token + StringDecoder.decode("")))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isSpecialUrl(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                return url.startsWith(StringDecoder.decode("")) || url.contains(StringDecoder.decode(""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns "" for an empty URL, but a URL that is not cached gives null from HashMap.get, so
     * callers test the result with TextUtils.isEmpty.
     */
    public static String getCachedValue(Context context, String url) {
        if (TextUtils.isEmpty(url)) return "";
        String fetchCache;
        if (cache != null) {
            fetchCache = cache.get(url);
        } else {
            fetchCache = "";
        }
        return fetchCache;
    }

    /**
     * The tests run in order and the first hit wins. For example, a path containing both
     * typeTokenA and typeTokenC returns 2, not 4. A missing path or no match returns 3.
     */
    public static int getSourceType(Context c, String sourceUrl) {
        String path = getCachedValue(c, sourceUrl);
        if (!TextUtils.isEmpty(path)) {
            if (path.contains(typeTokenA)) {
                return 2;
            } else if (path.contains(typeTokenB)) {
                return 1;
            } else if (path.contains(typeTokenC)) {
                return 4;
            } else if (isBlockedSource(c, sourceUrl)) {
                return 5;
            }
        }
        return 3;
    }

    public static void removeCache(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        if (cache != null) {
            cache.remove(url);
        }
    }

}
