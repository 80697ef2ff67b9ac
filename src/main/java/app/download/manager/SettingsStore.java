/*
 * Serves the site rules as one string-returning getter per key, each a single lookup through get
 * in the "settings_store" preferences. loadWordSet is the only member that reads a string set
 * instead of a string. DeviceSettings reads DefaultId from here as its device-id fallback and as
 * its only device pattern when the remote list is empty. No member writes; values appear only once
 * another writer stores them under the same file name and keys.
 */
package app.download.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The site rules the media finder works with: hosts, url patterns (lowercase regexes that must
 * match the whole url), request prefixes and header names. The values were shipped with the app
 * and are not in this source; each getter reads its value from the shared preferences file
 * "settings_store" under the getter's name without "get" (for example "MainHost"), and gives ""
 * while none is set. A run or a test fills that file.
 */
public class SettingsStore {
    /**
     * A writer must use this exact name for its values to reach the getters.
     */
    public static final String PREFS_NAME = "settings_store";

    /**
     * Public so code outside the class can open the same file, for example to fill it. The
     * platform hands back its cached instance for this name.
     */
    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key gives "". A key stored as another type, such as a string set, makes getString
     * throw ClassCastException.
     */
    private static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /** The blocked-word patterns, stored as a string set under "WordSet". */
    public static HashSet<String> loadWordSet(Context context) {
        // The set from getStringSet must not be modified, so a copy is returned that callers may
        // change. A missing key gives a new empty set.
        Set<String> words = prefs(context).getStringSet("WordSet", null);
        return words == null ? new HashSet<String>() : new HashSet<>(words);
    }

    /**
     * Each getter passes a fixed key literal, so renaming a getter does not rename its key. A
     * writer must match the literal.
     */
    public static String getApiResponseHost(Context c) { return get(c, "ApiResponseHost"); }
    public static String getApiResponseUrlFormat(Context c) { return get(c, "ApiResponseUrlFormat"); }
    public static String getApiStreamHost(Context c) { return get(c, "ApiStreamHost"); }
    public static String getArchivedSitePattern(Context c) { return get(c, "ArchivedSitePattern"); }
    public static String getArraySourceHost(Context c) { return get(c, "ArraySourceHost"); }
    public static String getBackupHost(Context c) { return get(c, "BackupHost"); }
    public static String getBaseUrl(Context c) { return get(c, "BaseUrl"); }
    public static String getCachedTaskPattern(Context c) { return get(c, "CachedTaskPattern"); }
    public static String getClientHeaderName(Context c) { return get(c, "ClientHeaderName"); }
    public static String getContentPathPattern(Context c) { return get(c, "ContentPathPattern"); }
    public static String getCookieFinderPattern(Context c) { return get(c, "CookieFinderPattern"); }
    public static String getCookieHeaderName(Context c) { return get(c, "CookieHeaderName"); }
    public static String getCookieSourcePattern(Context c) { return get(c, "CookieSourcePattern"); }
    public static String getCookieVideoPattern(Context c) { return get(c, "CookieVideoPattern"); }
    public static String getDefaultAppStoreUrl(Context c) { return get(c, "DefaultAppStoreUrl"); }
    public static String getDefaultClientHeader(Context c) { return get(c, "DefaultClientHeader"); }
    public static String getDefaultConfigUrl(Context c) { return get(c, "DefaultConfigUrl"); }
    public static String getDefaultDeviceName(Context c) { return get(c, "DefaultDeviceName"); }
    public static String getDefaultDomain(Context c) { return get(c, "DefaultDomain"); }
    public static String getDefaultExtraText(Context c) { return get(c, "DefaultExtraText"); }
    public static String getDefaultHost(Context c) { return get(c, "DefaultHost"); }
    /**
     * DeviceSettings.getDeviceId caches this value when the remote id is empty. If it is empty
     * here too, the device pattern check can match nothing.
     */
    public static String getDefaultId(Context c) { return get(c, "DefaultId"); }
    public static String getDefaultNotifyChannel(Context c) { return get(c, "DefaultNotifyChannel"); }
    public static String getDefaultRulePattern(Context c) { return get(c, "DefaultRulePattern"); }
    public static String getDefaultServerHost(Context c) { return get(c, "DefaultServerHost"); }
    public static String getDefaultSiteName(Context c) { return get(c, "DefaultSiteName"); }
    public static String getDefaultUpdateChannel(Context c) { return get(c, "DefaultUpdateChannel"); }
    public static String getDefaultUpdateUrl(Context c) { return get(c, "DefaultUpdateUrl"); }
    public static String getDefaultUserAgentSuffix(Context c) { return get(c, "DefaultUserAgentSuffix"); }
    public static String getDefaultVersionName(Context c) { return get(c, "DefaultVersionName"); }
    public static String getDocMediaPattern(Context c) { return get(c, "DocMediaPattern"); }
    public static String getDocumentPagePattern(Context c) { return get(c, "DocumentPagePattern"); }
    public static String getDocumentStreamAltPattern(Context c) { return get(c, "DocumentStreamAltPattern"); }
    public static String getDocumentStreamPattern(Context c) { return get(c, "DocumentStreamPattern"); }
    public static String getDocumentVideoPattern(Context c) { return get(c, "DocumentVideoPattern"); }
    public static String getDomSourcePattern(Context c) { return get(c, "DomSourcePattern"); }
    public static String getDormantSitePattern(Context c) { return get(c, "DormantSitePattern"); }
    public static String getElementMediaPattern(Context c) { return get(c, "ElementMediaPattern"); }
    public static String getElementScanPattern(Context c) { return get(c, "ElementScanPattern"); }
    public static String getEmbedHost(Context c) { return get(c, "EmbedHost"); }
    public static String getEmbedIframePattern(Context c) { return get(c, "EmbedIframePattern"); }
    public static String getEmbedUrlPattern(Context c) { return get(c, "EmbedUrlPattern"); }
    public static String getEmbeddedJsonHost(Context c) { return get(c, "EmbeddedJsonHost"); }
    public static String getEmbeddedLinkPattern(Context c) { return get(c, "EmbeddedLinkPattern"); }
    public static String getEncodedLinkPattern(Context c) { return get(c, "EncodedLinkPattern"); }
    public static String getEncodedSourcePattern(Context c) { return get(c, "EncodedSourcePattern"); }
    public static String getExcludedSitePattern(Context c) { return get(c, "ExcludedSitePattern"); }
    public static String getExtraHost(Context c) { return get(c, "ExtraHost"); }
    public static String getFallbackSourcePattern(Context c) { return get(c, "FallbackSourcePattern"); }
    public static String getFallbackStreamPattern(Context c) { return get(c, "FallbackStreamPattern"); }
    public static String getHeaderName(Context c) { return get(c, "HeaderName"); }
    public static String getHeaderValue(Context c) { return get(c, "HeaderValue"); }
    public static String getHostKeywords(Context c) { return get(c, "HostKeywords"); }
    public static String getHtmlMediaPattern(Context c) { return get(c, "HtmlMediaPattern"); }
    public static String getHtmlResultPattern(Context c) { return get(c, "HtmlResultPattern"); }
    public static String getHtmlSourcePattern(Context c) { return get(c, "HtmlSourcePattern"); }
    public static String getHtmlVideoListPattern(Context c) { return get(c, "HtmlVideoListPattern"); }
    public static String getJsonApiPattern(Context c) { return get(c, "JsonApiPattern"); }
    public static String getJsonArrayPattern(Context c) { return get(c, "JsonArrayPattern"); }
    public static String getJsonArraySourcePattern(Context c) { return get(c, "JsonArraySourcePattern"); }
    public static String getJsonFeedPattern(Context c) { return get(c, "JsonFeedPattern"); }
    public static String getJsonMapSourcePattern(Context c) { return get(c, "JsonMapSourcePattern"); }
    public static String getJsonMediaPattern(Context c) { return get(c, "JsonMediaPattern"); }
    public static String getJsonPageHost(Context c) { return get(c, "JsonPageHost"); }
    public static String getJsonResultHost(Context c) { return get(c, "JsonResultHost"); }
    public static String getJsonResultPattern(Context c) { return get(c, "JsonResultPattern"); }
    public static String getJsonSourceFinderPattern(Context c) { return get(c, "JsonSourceFinderPattern"); }
    public static String getJsonSourceResolverPattern(Context c) { return get(c, "JsonSourceResolverPattern"); }
    public static String getJsonVideoPattern(Context c) { return get(c, "JsonVideoPattern"); }
    /**
     * KeyPrefix, RdPrefix, RedirectRequestPrefix and ScriptMediaRequestPrefix are read as raw
     * strings; any joining with urls happens in the callers.
     */
    public static String getKeyPrefix(Context c) { return get(c, "KeyPrefix"); }
    public static String getLinkMediaAltPattern(Context c) { return get(c, "LinkMediaAltPattern"); }
    public static String getLinkMediaPattern(Context c) { return get(c, "LinkMediaPattern"); }
    public static String getLinkPattern(Context c) { return get(c, "LinkPattern"); }
    public static String getListPagePattern(Context c) { return get(c, "ListPagePattern"); }
    public static String getMainHost(Context c) { return get(c, "MainHost"); }
    public static String getMetaMediaPattern(Context c) { return get(c, "MetaMediaPattern"); }
    public static String getMetaTagVideoPattern(Context c) { return get(c, "MetaTagVideoPattern"); }
    public static String getNestedJsonHost(Context c) { return get(c, "NestedJsonHost"); }
    public static String getNumericPathHost(Context c) { return get(c, "NumericPathHost"); }
    public static String getPageMetaAltPattern(Context c) { return get(c, "PageMetaAltPattern"); }
    public static String getPageMetaPattern(Context c) { return get(c, "PageMetaPattern"); }
    public static String getPageSourceAltPattern(Context c) { return get(c, "PageSourceAltPattern"); }
    public static String getPageSourcePattern(Context c) { return get(c, "PageSourcePattern"); }
    public static String getPageVideoAltPattern(Context c) { return get(c, "PageVideoAltPattern"); }
    public static String getPageVideoMirrorPattern(Context c) { return get(c, "PageVideoMirrorPattern"); }
    public static String getPageVideoPattern(Context c) { return get(c, "PageVideoPattern"); }
    public static String getPlayerUrlPattern(Context c) { return get(c, "PlayerUrlPattern"); }
    public static String getPlaylistSourcePattern(Context c) { return get(c, "PlaylistSourcePattern"); }
    public static String getPlaylistStreamPattern(Context c) { return get(c, "PlaylistStreamPattern"); }
    public static String getPrimaryKeyword(Context c) { return get(c, "PrimaryKeyword"); }
    public static String getPrimaryVideoHost(Context c) { return get(c, "PrimaryVideoHost"); }
    public static String getRdPrefix(Context c) { return get(c, "RdPrefix"); }
    public static String getRedirectHost(Context c) { return get(c, "RedirectHost"); }
    public static String getRedirectPagePattern(Context c) { return get(c, "RedirectPagePattern"); }
    public static String getRedirectRequestPrefix(Context c) { return get(c, "RedirectRequestPrefix"); }
    public static String getRegexPagePattern(Context c) { return get(c, "RegexPagePattern"); }
    public static String getRegexSourcePattern(Context c) { return get(c, "RegexSourcePattern"); }
    public static String getRegionHeaderName(Context c) { return get(c, "RegionHeaderName"); }
    public static String getReservedSitePattern(Context c) { return get(c, "ReservedSitePattern"); }
    public static String getResolvedPagePattern(Context c) { return get(c, "ResolvedPagePattern"); }
    public static String getScriptMediaHost(Context c) { return get(c, "ScriptMediaHost"); }
    public static String getScriptMediaRequestPrefix(Context c) { return get(c, "ScriptMediaRequestPrefix"); }
    public static String getSecondaryKeyword(Context c) { return get(c, "SecondaryKeyword"); }
    public static String getSecondaryVideoHost(Context c) { return get(c, "SecondaryVideoHost"); }
    /**
     * The numbered keys are stored under the same numbered names, for example "Setting62".
     */
    public static String getSetting103(Context c) { return get(c, "Setting103"); }
    public static String getSetting116(Context c) { return get(c, "Setting116"); }
    public static String getSetting62(Context c) { return get(c, "Setting62"); }
    public static String getSetting86(Context c) { return get(c, "Setting86"); }
    public static String getSingleSourcePattern(Context c) { return get(c, "SingleSourcePattern"); }
    public static String getSiteName(Context c) { return get(c, "SiteName"); }
    public static String getStaticPagePattern(Context c) { return get(c, "StaticPagePattern"); }
    public static String getTertiaryKeyword(Context c) { return get(c, "TertiaryKeyword"); }
    public static String getTwitterDomain(Context c) { return get(c, "TwitterDomain"); }
    /**
     * This is a plain preference read with no model or release substitution. The user agent
     * DeviceSettings builds from the remote config comes from its own getUserAgent.
     */
    public static String getUserAgent(Context c) { return get(c, "UserAgent"); }
    public static String getVideoPagePattern(Context c) { return get(c, "VideoPagePattern"); }
    public static String getVideoPathHost(Context c) { return get(c, "VideoPathHost"); }
    /**
     * The Whitelist string is returned as stored; parsing it is up to the caller.
     */
    public static String getWhitelist(Context c) { return get(c, "Whitelist"); }
}
