/*
 * Turns user-typed text into a URL to load. Text matching the decoded pattern has its captured
 * prefix lowercased, text recognised by Patterns.WEB_URL has a scheme guessed by URLUtil.guessUrl,
 * and anything else becomes a search URL or an empty string.
 */
package app.download.task;

import android.util.Patterns;
import android.webkit.URLUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import text.codec.core.StringDecoder;

public class UrlUtils {

    public static final String searchUrlFormat = StringDecoder.decode("");
    private static final Pattern urlPattern = Pattern.compile(StringDecoder.decode(""));

    /** An internal page of the browser (the home page is "about:blank"), not a site. */
    public static boolean isSpecialUrl(String url) {
        return url != null && url.startsWith("about:");
    }

    /**
     * Returns its argument unchanged; every non-empty result of toUrl passes through it.
     */
    public static String normalizeUrl(String url) {
        return url;
    }

    public static String toUrl(String url, boolean allowSearch, String searchTemplate) {
        // trim dereferences the argument, so callers must pass a non-null string.
        url = url.trim();
        boolean hasSpace = url.indexOf(' ') != -1;
        Matcher m = UrlUtils.urlPattern.matcher(url);
        if (m.matches()) {
            String prefix = m.group(1);
            String lcPrefix = prefix.toLowerCase();
            // Only group 1 is lowercased and group 2 is appended with its case kept; if the prefix
            // is already lower case, the url is left as is.
            if (!lcPrefix.equals(prefix)) {
                url = lcPrefix + m.group(2);
            }
            // Spaces are replaced only when the whole string still matches WEB_URL.
            if (hasSpace && Patterns.WEB_URL.matcher(url).matches()) {
                url = url.replace(" ", StringDecoder.decode(""));
            }
            return normalizeUrl(url);
        }
        // Text that contains a space is never guessed as a web address and falls through to
        // search.
        if (!hasSpace && Patterns.WEB_URL.matcher(url).matches()) {
            url = URLUtil.guessUrl(url);
            return normalizeUrl(url);
        }
        if (allowSearch) {
            return normalizeUrl(URLUtil.composeSearchUrl(url, searchTemplate, UrlUtils.searchUrlFormat));
        }
        // An empty string means the input was not a URL and search was not allowed.
        return "";
    }
}
