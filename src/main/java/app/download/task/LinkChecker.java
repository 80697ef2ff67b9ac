/*
 * Decides, from keywords and lists kept in SettingsStore and SettingsManager, whether a URL counts
 * as a download target, a supported link, a whitelisted homepage or a listed host. Each check
 * reads its settings fresh on every call, so a settings change takes effect on the next check. A
 * single lazily created instance serves callers.
 */
package app.download.task;

import android.content.Context;
import android.text.TextUtils;

import com.liulishuo.filedownloader.services.CoreService;

import app.download.manager.SettingsStore;
import app.download.manager.UrlMatcher;
import text.codec.core.StringDecoder;

/**
 * Link checking utilities
 */

public class LinkChecker {

    /**
     * Set on the first getInstance call; creation is not synchronized.
     */
    private static LinkChecker instance;

    public static LinkChecker getInstance() {
        if (instance == null) {
            instance = new LinkChecker();
        }
        return instance;
    }

    private String getSecondaryKeyword(Context c) {
        return SettingsStore.getSecondaryKeyword(c);
    }

    public String getPrimaryKeyword(Context c) {
        return SettingsStore.getPrimaryKeyword(c);
    }
    
    /**
     * The URL is lowercased but the three keywords are not, so a keyword containing uppercase
     * letters can never match. A device match alone also counts as streaming.
     */
    public boolean isDownloadUrl(Context c, String url) {
        if (TextUtils.isEmpty(url))
            return false;
        boolean isStreaming = url.toLowerCase().contains(getTertiaryKeyword(c)) ||
                url.toLowerCase().contains(getPrimaryKeyword(c)) || url.toLowerCase().contains(getSecondaryKeyword(c)) ||
                SettingsManager.matchesDevice(c, url);
        // Extra core-service rules are consulted only for non-streaming URLs, with the
        // high-quality setting off and in a restricted region. A match there returns true even
        // though isStreaming stays false.
        if (!SettingsManager.isHighQualityOn(c) && !isStreaming && AppUtils.isRestrictedRegion(c)) {
            if (CoreService.isAnyRuleMatch(c, url) || CoreService.isSecondaryVideoHostUrl(c, url)) return true;
        }
        return isStreaming;
    }

    public String getTertiaryKeyword(Context c) {
        return SettingsStore.getTertiaryKeyword(c);
    }

    /**
     * A URL is supported when UrlMatcher recognizes it or, failing that, when it contains a
     * blocked keyword. Only an empty URL or a match on neither check gives false.
     */
    public boolean isSupportedUrl(Context c, String url) {
        if (TextUtils.isEmpty(url))
            return false;
        if (!UrlMatcher.getInstance().isRecognized(url)) {
            if (!SettingsManager.containsBlockedKeyword(c, url)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both lists are split on the same separator. A piece matches only when it is non-empty,
     * occurs in the URL and the URL is a homepage URL. Any exception, such as a null list, yields
     * false.
     */
    public boolean matchesWhitelist(Context c, String url) {
        try {
            String[] split = SettingsStore.getWhitelist(c).split(StringDecoder.decode("UQ=="));
            for (String s : split) {
                if (!TextUtils.isEmpty(s) && url.contains(s) && AppUtils.isHomepageUrl(url)) {
                    return true;
                }
            }
            String userAgent = SettingsManager.getUserAgent2(c);
            split = userAgent.split(StringDecoder.decode("UQ=="));
            for (String s : split) {
                if (!TextUtils.isEmpty(s) && url.contains(s) && AppUtils.isHomepageUrl(url)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Keywords are matched against the extracted domain only, so a keyword that appears only in
     * the path does not count.
     */
    public boolean matchesHostList(Context c, String url) {
        try {
            String domain = AppUtils.getDomain(url);
            String[] keywords = SettingsStore.getHostKeywords(c).split(StringDecoder.decode("UQ=="));
            for (String k : keywords) {
                if (!TextUtils.isEmpty(k) && domain.contains(k)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
