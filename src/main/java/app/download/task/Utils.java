/*
 * Reads app settings from remote configuration through Analytics (flags, numbers, strings and JSON
 * lists), fills in defaults when a value is missing or empty, and keeps most results in static
 * fields. Many lookups read a different key when AppSettings.usesAlternateConfig() is true. Some
 * lookups add or withhold values when isPremium holds and one of the RegionChecker zones T, Q or S
 * matches. JSON lists are tested against URLs and hosts either by substring or by whole-string
 * regex. A cached value stays until reset() puts its field back to the not-loaded mark, after
 * which the next call reads configuration again.
 */
package app.download.task;

import android.content.Context;
import android.supprot.design.widgit.vo.EntryItem;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.report.ErrorReporter;
import app.download.config.Analytics;
import app.download.manager.DeviceSettings;
import app.download.manager.SettingsStore;
import text.codec.core.StringDecoder;

/**
 * Every member is static, so the class is used through its name and never needs an instance; the
 * protected helpers are also reachable from subclasses of DeviceSettings.
 */
public class Utils extends DeviceSettings {
    public static int regionUState;
    public static int zoneTState;
    public static int zoneRState;
    public static int zoneQState;
    public static int zoneSState;
    /**
     * Int fields used as cached booleans share one convention: 0 means not loaded yet, 1 means
     * true and -1 means false, so a false result is cached as firmly as a true one.
     */
    private static int debugOnState;
    /**
     * Null until matchesUrlPattern first runs; after that it holds the configured JSON or a
     * decoded fallback and is not read again until reset().
     */
    private static String urlPatternsJson;
    private static String blockedPatterns;
    private static int hostAllowedState;
    /**
     * Filled by getDomainList on first use and never emptied afterwards, since reset() leaves it
     * alone and the default domain is always appended.
     */
    private static ArrayList<String> domainCache;
    private static String excludeHostsJson;
    private static String allowedHostsJson;
    /**
     * Null means not loaded; once loaded, even an empty string is kept, so a missing setting is
     * not queried again until reset().
     */
    private static String rawSettingsCache;
    private static int loginState;
    private static int silentModeState;
    private static int premiumFlagState;
    private static int md5State;
    private static String appStoreUrlCache;
    private static int networkFlag;
    private static int inAppState;
    public static int rawQueryCount;
    public static int pendingCount;
    public static int sessionCount;
    public static int timeoutCount;
    public static int retryCount;
    private static int filterState;
    private static String updateChannelCache;
    private static int cropFlag;
    private static String notifyChannelCache;
    /**
     * Maps a regex to a score for getPatternValue; it is built once from configuration plus two
     * built-in entries, and reset() does not clear it.
     */
    public static HashMap<String, Integer> ruleScores;
    private static int cropState;
    private static ArrayList<String> keywordList;
    private static int defaultChannelState;
    private static int ruleFlag;
    private static String avatarUrl;
    private static String extraTextCache;
    private static String checkValueCache;
    private static int vibrateState;
    private static int rotationState;
    private static int maxRetries;
    private static int overlayState;
    private static String configUrlCache;
    private static String fallbackUrl;
    private static int searchState;
    private static int popupState;
    private static int syncState;
    private static String channelIdCache;
    private static String logoUrlCache;
    private static int blockDefaultState;
    /**
     * Null until matchesSplitPattern splits the configured string; reset() nulls it so the split
     * is redone on the next call.
     */
    private static String[] splitPatterns;
    private static String accountIdCache;
    private static int networkWaitState;
    /**
     * Regexes for matchesAllowedPattern; null means not loaded, and a load that fails partway
     * keeps whatever entries were read before the error.
     */
    private static ArrayList<String> excludeList;

    /**
     * These three hosts are appended to host lists by appendDefaultHosts, and the first two also
     * by isInExcludeList; they are assigned before the static block below because they appear
     * earlier in the source.
     */
    public static final String DEFAULT_HOST_ONE = StringDecoder.decode("");
    public static final String DEFAULT_HOST_TWO = StringDecoder.decode("");
    public static final String DEFAULT_HOST_THREE = StringDecoder.decode("");
    public static final String DEFAULT_MODE;
    public static final String TRUE_VALUE;
    public static final String OTHER_VALUE;

    static {
        // Decoded values whose results are not kept.
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        // These blank finals must each be assigned exactly once in the static block; TRUE_VALUE is
        // the string every string-valued flag below is compared with.
        DEFAULT_MODE = StringDecoder.decode("");
        TRUE_VALUE = StringDecoder.decode("");
        OTHER_VALUE = StringDecoder.decode("");
    }

    /**
     * Fields from here down have initializers that run after the static block, in source order.
     * Their empty string or zero is the not-loaded mark, so a setting that comes back empty is
     * fetched again on each call.
     */
    private static String rawAllowListCache = "";
    private static int versionCheckState = 0;
    private static String allowedKeywordsJson = "";
    private static String deviceNameCache = "";
    private static String versionCache = "";
    private static String updateUrlCache = "";
    private static String configPageUrlCache = "";
    private static String serverHostCache = "";
    private static String rootDomainCache = "";
    private static String allowedPatterns = "";
    /**
     * Kept as a non-null list; reset() clears it rather than nulling it, and
     * containsBlockedKeyword refills it when it is empty.
     */
    private static ArrayList<String> keywordCache = new ArrayList<>();
    private static int keyboardState = 0;
    private static int experimentState = 0;
    /**
     * Stored in gigabytes as read from configuration; the byte getters multiply by 1024 three
     * times when the value is used.
     */
    private static long smallCacheGb = 0L;
    private static long largeCacheGb = 0L;
    private static long maxCacheGb = 0L;
    private static int trafficState = 0;
    private static int alarmState = 0;
    private static int modeState = 0;
    private static int statsState = 0;
    private static String userAgentSuffix = "";
    private static int preloadState = 0;
    private static int verifiedState = 0;
    /**
     * Public switch checked by getModeState: a value of -1 makes that method return -1 before
     * looking at any cache or configuration. reset() leaves it unchanged.
     */
    public static int debugLevel = 0;

    /**
     * A null context returns false without touching the cache. Otherwise the first call reads the
     * string flag, treats an empty value as TRUE_VALUE (so a missing setting counts as true), and
     * caches the result in blockDefaultState. The siteName argument is not read.
     */
    public static boolean isBlockedByDefault(Context context, String siteName) {
        if (context == null) {
            return false;
        }
        if (blockDefaultState == 0) {
            String value = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), TRUE_VALUE);
            if (TextUtils.isEmpty(value)) {
                value = TRUE_VALUE;
            }
            blockDefaultState = value.equals(TRUE_VALUE) ? 1 : -1;
        }
        return blockDefaultState == 1;
    }

    /**
     * Lower-cases pageUrl and checks whether it contains any entry of the JSON host list, also
     * lower-cased; with an empty list the answer is false.
     */
    protected static boolean matchesDevice(Context context, String pageUrl) {
        return containsAnyKeyword(context, pageUrl, getHostList(context));
    }

    /**
     * Builds the host-list JSON once and caches it in allowedHostsJson. The steps run in order:
     * read the key chosen by usesAlternateConfig, add the premium-zone hosts, then add
     * appendDefaultHosts entries.
     */
    private static String getHostList(Context context) {
        try {
            if (allowedHostsJson == null) {
                allowedHostsJson = AppSettings.getInstance(context).usesAlternateConfig() ? Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), "") : Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), "");
                // For premium users in zone T, Q or S, the SettingsStore default and backup hosts
                // are added; when the configured list is empty, a new array is started with just
                // those two.
                if (isPremium(context) && (RegionChecker.matchesZoneT(context) || RegionChecker.matchesZoneQ(context) || RegionChecker.matchesZoneS(context))) {
                    try {
                        if (!TextUtils.isEmpty(allowedHostsJson)) {
                            JSONArray jsonArrayDataHosts = new JSONArray(allowedHostsJson);
                            jsonArrayDataHosts.put(SettingsStore.getDefaultHost(context));
                            jsonArrayDataHosts.put(SettingsStore.getBackupHost(context));
                            allowedHostsJson = jsonArrayDataHosts.toString();
                        } else {
                            JSONArray jsonArrayDataHosts2 = new JSONArray();
                            jsonArrayDataHosts2.put(SettingsStore.getDefaultHost(context));
                            jsonArrayDataHosts2.put(SettingsStore.getBackupHost(context));
                            allowedHostsJson = jsonArrayDataHosts2.toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after the premium step, so in the final array the default constants come
                // after the premium hosts.
                allowedHostsJson = appendDefaultHosts(context, allowedHostsJson);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            ErrorReporter.getInstance().report(context, e2);
        }
        // An empty string marks the cache as loaded, because the check above tests for null and
        // not for emptiness; a failed load therefore sticks until reset().
        if (allowedHostsJson == null) {
            allowedHostsJson = "";
        }
        return allowedHostsJson;
    }

    /**
     * Rebuilt on every call and not cached. The two premium hosts are added only if they are
     * absent, but entries from appendDefaultHosts can repeat. A parse error stops the loop and
     * returns the hosts collected up to that point.
     */
    public static ArrayList<String> getAllowedHosts(Context context) {
        ArrayList<String> allowedHosts = new ArrayList<>();
        try {
            String jsonHostsData = appendDefaultHosts(context, AppSettings.getInstance(context).usesAlternateConfig() ? Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), "") : Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), ""));
            if (!TextUtils.isEmpty(jsonHostsData)) {
                JSONArray jsonArrayData = new JSONArray(jsonHostsData);
                for (int i = 0; i < jsonArrayData.length(); i++) {
                    allowedHosts.add(jsonArrayData.getString(i));
                }
            }
            if (isPremium(context) && (RegionChecker.matchesZoneT(context) || RegionChecker.matchesZoneQ(context) || RegionChecker.matchesZoneS(context))) {
                if (!allowedHosts.contains(SettingsStore.getDefaultHost(context))) {
                    allowedHosts.add(SettingsStore.getDefaultHost(context));
                }
                if (!allowedHosts.contains(SettingsStore.getBackupHost(context))) {
                    allowedHosts.add(SettingsStore.getBackupHost(context));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allowedHosts;
    }

    /**
     * Same tri-state caching as isBlockedByDefault: an empty value counts as TRUE_VALUE, and the
     * answer is kept in silentModeState until reset().
     */
    public static boolean isSilentMode(Context context) {
        if (silentModeState == 0) {
            String state = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), TRUE_VALUE);
            if (TextUtils.isEmpty(state)) {
                state = TRUE_VALUE;
            }
            silentModeState = state.equals(TRUE_VALUE) ? 1 : -1;
        }
        return silentModeState == 1;
    }

    /**
     * Under the alternate config this is a fixed decoded value; otherwise it comes from
     * configuration with a decoded default. Because the not-loaded mark is an empty string, an
     * empty result is re-read on the next call.
     */
    private static String getBlockedList(Context context) {
        if (TextUtils.isEmpty(allowedPatterns)) {
            allowedPatterns = AppSettings.getInstance(context).usesAlternateConfig() ? StringDecoder.decode("") : Analytics.getInstance().getString(context, StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return allowedPatterns;
    }

    /**
     * Only the URL is lower-cased, so a listed keyword containing capitals can never match.
     * Invalid JSON returns false after the stack trace is printed.
     */
    public static boolean containsAllowedKeyword(Context context, String siteUrl) {
        JSONArray blockKeywords;
        String blockedList = getBlockedList(context);
        if (context == null || TextUtils.isEmpty(siteUrl)) {
            return false;
        }
        try {
            blockKeywords = new JSONArray(blockedList);
            for (int i = 0; i < blockKeywords.length(); i++) {
                String keyword = blockKeywords.getString(i);
                if (!TextUtils.isEmpty(keyword) && siteUrl.toLowerCase().contains(keyword)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
    }

    /**
     * The first successful call fixes splitPatterns; if the alternate config is active, its key
     * overrides the first one read. A null str throws inside the try and gives false.
     */
    public static boolean matchesSplitPattern(Context context, String str) {
        try {
            if (splitPatterns == null) {
                String customId = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), "");
                if (AppSettings.getInstance(context).usesAlternateConfig()) {
                    customId = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), "");
                }
                if (TextUtils.isEmpty(customId)) {
                    customId = StringDecoder.decode("");
                }
                // String.split takes a regex, so the decoded separator is treated as a pattern and
                // not as a literal string.
                splitPatterns = customId.split(StringDecoder.decode(""));
            }
            for (String keyword : splitPatterns) {
                if (!TextUtils.isEmpty(keyword) && str.contains(keyword)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each list entry is a regex that must match the whole string (String.matches), not a
     * substring.
     */
    public static boolean matchesAllowedPattern(Context context, String str) {
        if (context == null || TextUtils.isEmpty(str)) {
            return false;
        }
        if (excludeList == null) {
            String rules = Analytics.getInstance().getString(context, StringDecoder.decode(""), "");
            excludeList = new ArrayList<>();
            if (TextUtils.isEmpty(rules)) {
                // A missing setting gives a one-entry list with a decoded default pattern.
                excludeList.add(StringDecoder.decode(""));
            } else {
                try {
                    JSONArray ruleArray = new JSONArray(rules);
                    for (int i = 0; i < ruleArray.length(); i++) {
                        excludeList.add(ruleArray.getString(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (excludeList == null) {
            return false;
        }
        Iterator<String> it2 = excludeList.iterator();
        while (it2.hasNext()) {
            // An invalid regex throws PatternSyntaxException here, and nothing in this method
            // catches it, so the exception reaches the caller.
            if (str.matches(it2.next())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads configuration while the cache is empty, and falls back to SettingsStore's default site
     * name. The default is then cached, so configuration is not consulted again until reset().
     */
    public static String getSiteName(Context context) {
        try {
            if (TextUtils.isEmpty(rootDomainCache)) {
                rootDomainCache = Analytics.getInstance().getString(context, StringDecoder.decode(""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        if (TextUtils.isEmpty(rootDomainCache)) {
            rootDomainCache = SettingsStore.getDefaultSiteName(context);
        }
        return rootDomainCache;
    }

    /**
     * When configuration has no value, loadRemoteDefaults fills fallbackUrl and, as a side effect,
     * also overwrites configUrlCache used by getCountryCodeUrl.
     */
    public static String getPrimaryHost(Context context) {
        if (TextUtils.isEmpty(fallbackUrl)) {
            fallbackUrl = Analytics.getInstance().getString(context, StringDecoder.decode(""), "");
            if (TextUtils.isEmpty(fallbackUrl)) {
                loadRemoteDefaults(context);
            }
        }
        return fallbackUrl;
    }

    /**
     * Parses the JSON object from the main asset and sets both cached URLs; a key missing from it
     * gives "". Any failure leaves both fields as they were.
     */
    private static void loadRemoteDefaults(Context context) {
        try {
            String assetData = app.download.manager.DownloadDirs.findMainAsset(context);
            JSONObject jObj = new JSONObject(assetData);
            configUrlCache = jObj.optString(StringDecoder.decode(""), "");
            fallbackUrl = jObj.optString(StringDecoder.decode(""), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null is the only not-loaded mark here, so an empty configured value is cached and returned
     * from then on.
     */
    public static String getChannelId(Context context) {
        if (channelIdCache == null) {
            channelIdCache = Analytics.getInstance().getString(context, StringDecoder.decode(""), "");
            if (channelIdCache == null) {
                channelIdCache = "";
            }
        }
        return channelIdCache;
    }

    /**
     * Configuration holds an array of groups, each an array of objects; one EntryItem is built per
     * group, and the result is a fresh list on every call.
     */
    public static List<EntryItem> getEntryList(Context context) {
        List<EntryItem> entries = new ArrayList<>();
        String entriesJson = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), "");
        try {
            if (!TextUtils.isEmpty(entriesJson)) {
                JSONArray groups = new JSONArray(entriesJson);
                for (int i = 0; i < groups.length(); i++) {
                    // A group that is empty or not an array throws (Random.nextInt(0) rejects
                    // zero); the outer catch ends the loop, so the groups before it are returned
                    // and the later ones are dropped.
                    JSONArray group = groups.getJSONArray(i);
                    // One entry of each group is picked at random.
                    JSONObject picked = group.getJSONObject(new Random().nextInt(group.length()));
                    EntryItem entry = new EntryItem(picked.optString(StringDecoder.decode(""), ""),
                            picked.optString(StringDecoder.decode(""), ""),
                            picked.optString(StringDecoder.decode(""), ""));
                    // Entries whose value is empty are skipped, so the list can be shorter than
                    // the number of groups.
                    if (!TextUtils.isEmpty(entry.getValue())) {
                        entries.add(entry);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entries;
    }

    /**
     * Same fetch-then-default pattern as getSiteName, using the SettingsStore default user-agent
     * suffix. Exceptions from the configuration read are reported through ErrorReporter before the
     * fallback.
     */
    public static String getUserAgentSuffix(Context context) {
        try {
            if (TextUtils.isEmpty(userAgentSuffix)) {
                userAgentSuffix = Analytics.getInstance().getString(context, StringDecoder.decode(""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        if (TextUtils.isEmpty(userAgentSuffix)) {
            userAgentSuffix = SettingsStore.getDefaultUserAgentSuffix(context);
        }
        return userAgentSuffix;
    }

    /**
     * Configuration first, then SettingsStore's default version name; the result is cached until
     * reset() empties it.
     */
    public static String getVersionName(Context context) {
        try {
            if (TextUtils.isEmpty(versionCache)) {
                versionCache = Analytics.getInstance().getString(context, StringDecoder.decode(""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        if (TextUtils.isEmpty(versionCache)) {
            versionCache = SettingsStore.getDefaultVersionName(context);
        }
        return versionCache;
    }

    /**
     * Not cached: each call reads the boolean again, defaulting to false.
     */
    public static boolean isMobileAutoUpdate(Context context) {
        return Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), false);
    }

    /**
     * Null-sentinel cache: the first read is kept even when it is empty.
     */
    private static String getRawSettings(Context context) {
        if (rawSettingsCache == null) {
            rawSettingsCache = Analytics.getInstance().getString(context, StringDecoder.decode(""), "");
        }
        return rawSettingsCache;
    }

    /**
     * Returns a new list on each call, built from the cached JSON; optString turns non-string
     * elements into their text form. Invalid JSON gives an empty list.
     */
    public static ArrayList<String> getRawList(Context context) {
        ArrayList<String> stringList = new ArrayList<>();
        try {
            String stringData = getRawSettings(context);
            if (!TextUtils.isEmpty(stringData)) {
                JSONArray dataArray = new JSONArray(stringData);
                for (int i = 0; i < dataArray.length(); i++) {
                    stringList.add(dataArray.optString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringList;
    }

    /**
     * Substring test of the lower-cased input against each list item as written, so the items must
     * be lower-case to match. A null context, empty input or empty list gives false.
     */
    public static boolean matchesHostList(Context context, String str) {
        String testData = getRawAllowList(context);
        if (context == null || TextUtils.isEmpty(str) || TextUtils.isEmpty(testData)) {
            return false;
        }
        try {
            JSONArray dataArray = new JSONArray(testData);
            for (int i = 0; i < dataArray.length(); i++) {
                String item = dataArray.getString(i);
                if (!TextUtils.isEmpty(item) && str.toLowerCase().contains(item)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e2) {
            e2.printStackTrace();
            ErrorReporter.getInstance().report(context, e2);
            return false;
        }
    }

    /**
     * Empty-string cache: the read repeats while the result is empty, with a decoded value as the
     * configuration default.
     */
    private static String getRawAllowList(Context context) {
        if (TextUtils.isEmpty(rawAllowListCache)) {
            rawAllowListCache = Analytics.getInstance().getString(context, StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return rawAllowListCache;
    }

    /**
     * Uses getDomainList, which always includes the SettingsStore default domain. Keywords are not
     * checked for emptiness, so an empty entry would make every non-empty URL match.
     */
    public static boolean matchesKeywordList(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Iterator<String> it2 = getDomainList(context).iterator();
        while (it2.hasNext()) {
            String keyword = it2.next();
            if (url.toLowerCase().contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact, case-sensitive comparison of the host against each list entry. The list is cached as
     * JSON, but because the mark is an empty string, an empty result is rebuilt on the next call.
     */
    public static boolean isInExcludeList(Context context, String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        if (TextUtils.isEmpty(excludeHostsJson)) {
            excludeHostsJson = AppSettings.getInstance(context).usesAlternateConfig() ? Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), "") : Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), "");
            // Unlike getHostList, the premium-zone step here adds the DEFAULT_HOST_ONE and
            // DEFAULT_HOST_TWO constants, not the SettingsStore hosts.
            if (isPremium(context) && (RegionChecker.matchesZoneT(context) || RegionChecker.matchesZoneQ(context) || RegionChecker.matchesZoneS(context))) {
                try {
                    if (!TextUtils.isEmpty(excludeHostsJson)) {
                        JSONArray jsonArrayDataHosts = new JSONArray(excludeHostsJson);
                        jsonArrayDataHosts.put(DEFAULT_HOST_ONE);
                        jsonArrayDataHosts.put(DEFAULT_HOST_TWO);
                        excludeHostsJson = jsonArrayDataHosts.toString();
                    } else {
                        JSONArray jsonArrayDataHosts2 = new JSONArray();
                        jsonArrayDataHosts2.put(DEFAULT_HOST_ONE);
                        jsonArrayDataHosts2.put(DEFAULT_HOST_TWO);
                        excludeHostsJson = jsonArrayDataHosts2.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            excludeHostsJson = appendDefaultHosts(context, excludeHostsJson);
        }
        if (!TextUtils.isEmpty(excludeHostsJson)) {
            try {
                JSONArray jSONArrayDomains = new JSONArray(excludeHostsJson);
                for (int i = 0; i < jSONArrayDomains.length(); i++) {
                    String curHost = jSONArrayDomains.optString(i, "");
                    if (!TextUtils.isEmpty(curHost) && curHost.equals(host)) {
                        return true;
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                ErrorReporter.getInstance().report(context, e2);
            }
        }
        return false;
    }

    /**
     * Two sources are tried in order: the configured JSON regex list, cached with a decoded
     * fallback, and then the word set from SettingsStore, which is reloaded on every call. Both
     * use whole-string regex matching.
     */
    public static boolean matchesUrlPattern(Context context, String str) {
        if (context == null || TextUtils.isEmpty(str)) {
            return false;
        }
        if (urlPatternsJson == null) {
            urlPatternsJson = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), "");
            if (TextUtils.isEmpty(urlPatternsJson)) {
                urlPatternsJson = StringDecoder.decode("");
            }
        }
        try {
            if (!TextUtils.isEmpty(urlPatternsJson)) {
                JSONArray rulesArray = new JSONArray(urlPatternsJson);
                for (int i = 0; i < rulesArray.length(); i++) {
                    if (str.matches(rulesArray.optString(i))) {
                        return true;
                    }
                }
            }
            // Any regex error or JSON error, in either source, is caught below, reported, and
            // turns the whole answer into false.
            HashSet<String> loadWordSet = SettingsStore.loadWordSet(context);
            if (loadWordSet != null && loadWordSet.size() > 0) {
                Iterator<String> it2 = loadWordSet.iterator();
                while (it2.hasNext()) {
                    String blocked = it2.next();
                    if (!TextUtils.isEmpty(blocked) && str.matches(blocked)) {
                        return true;
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            ErrorReporter.getInstance().report(context, e2);
        }
        return false;
    }

    /**
     * Maps the configured code onto a fixed delay, or reads a number from configuration when the
     * code is not one of the four handled values. A null context returns the 3500 default.
     */
    public static int getPlaybackDelay(Context context) {
        int totalValue = 3500;
        if (context == null) {
            return 3500;
        }
        String countryCode = getCountryCode(context);
        int c = -1;
        // Each hash code is tested first and equals() confirms the match, in the usual
        // switch-on-string shape. Matches are mapped as follows: the first decoded value gives
        // 3500, TRUE_VALUE 4000, the second decoded value 4500, and OTHER_VALUE 5000.
        int hashCode = countryCode.hashCode();
        if (hashCode != 48) {
            if (hashCode != 49) {
                if (hashCode != 50) {
                    if (hashCode == 51 && countryCode.equals(OTHER_VALUE)) {
                        c = 3;
                    }
                } else if (countryCode.equals(StringDecoder.decode(""))) {
                    c = 2;
                }
            } else if (countryCode.equals(TRUE_VALUE)) {
                c = 1;
            }
        } else if (countryCode.equals(StringDecoder.decode(""))) {
            c = 0;
        }
        switch (c) {
            case 0:
                totalValue = 3500;
                break;
            case 1:
                totalValue = 4000;
                break;
            case 2:
                totalValue = 4500;
                break;
            case 3:
                totalValue = 5000;
                break;
            default:
                // For any other code the delay comes from configuration, using the alternate key
                // when that mode is active.
                String result = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), StringDecoder.decode(""));
                if (AppSettings.getInstance(context).usesAlternateConfig()) {
                    result = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), StringDecoder.decode(""));
                }
                try {
                    if (!TextUtils.isEmpty(result)) {
                        // A value that does not parse, such as "abc", leaves totalValue at 3500; a
                        // negative number is accepted as it stands.
                        totalValue = Integer.parseInt(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return totalValue;
    }

    /**
     * Read on every call with a default of 50; a zero or negative value is returned unchanged.
     */
    protected static int getListLimit(Context context) {
        if (context == null) {
            return 50;
        }
        return Analytics.getInstance().getInt(context, StringDecoder.decode(""), 50);
    }

    /**
     * The default is 1800000 ms, which is 30 minutes, and it is also used when configuration gives
     * zero or a negative number.
     */
    public static int getIntervalMillis(Context context) {
        if (context == null) {
            return 1800000;
        }
        int value = Analytics.getInstance().getInt(context, StringDecoder.decode(""), 1800000);
        if (value <= 0) {
            value = 1800000;
        }
        return value;
    }

    /**
     * Read on every call with a default of 3; out-of-range values are not clamped.
     */
    public static int getMinCount(Context context) {
        if (context == null) {
            return 3;
        }
        return Analytics.getInstance().getInt(context, StringDecoder.decode(""), 3);
    }

    /**
     * Under the alternate config this returns true whatever the cached flag says; otherwise the
     * cached boolean decides.
     */
    public static boolean isDualSim(Context context) {
        if (rotationState == 0) {
            rotationState = Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), false) ? 1 : -1;
        }
        if (rotationState == 1 || AppSettings.getInstance(context).usesAlternateConfig()) {
            return true;
        }
        return false;
    }

    /**
     * Zero doubles as the not-loaded mark and the bad-value mark, so a configured 0 becomes 12. A
     * negative value is cached and returned.
     */
    public static int getMaxRetries(Context context) {
        if (maxRetries == 0) {
            maxRetries = Analytics.getInstance().getInt(context, StringDecoder.decode(""), 12);
        }
        if (maxRetries == 0) {
            maxRetries = 12;
        }
        return maxRetries;
    }

    /**
     * The default is 120000 ms, which is 2 minutes. Unlike getIntervalMillis, a zero or negative
     * value is passed through.
     */
    public static int getTimeoutMillis(Context context) {
        if (context == null) {
            return 120000;
        }
        return Analytics.getInstance().getInt(context, StringDecoder.decode(""), 120000);
    }

    /**
     * Configuration first, then SettingsStore's default device name; the value is cached until
     * reset().
     */
    public static String getDeviceName(Context context) {
        try {
            if (TextUtils.isEmpty(deviceNameCache)) {
                deviceNameCache = Analytics.getInstance().getString(context, StringDecoder.decode(""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        if (TextUtils.isEmpty(deviceNameCache)) {
            deviceNameCache = SettingsStore.getDefaultDeviceName(context);
        }
        return deviceNameCache;
    }

    /**
     * Cached boolean used only by getNetworkQuality to decide whether the two top tiers apply.
     */
    private static boolean isExtendedTierEnabled(Context context) {
        if (trafficState == 0) {
            trafficState = Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), false) ? 1 : -1;
        }
        return trafficState == 1;
    }

    /**
     * Read on every call with a default of 300000; a null context returns that default.
     */
    public static int getSessionTimeout(Context context) {
        if (context == null) {
            return 300000;
        }
        return Analytics.getInstance().getInt(context, StringDecoder.decode(""), 300000);
    }

    /**
     * When IntentRouter reports its flag off, 10000 is returned without reading configuration;
     * otherwise the configured value is used, defaulting to 3.
     */
    public static int getPollLimit(Context context) {
        if (context == null) {
            return 3;
        }
        if (!IntentRouter.isFlagEnabled(context)) {
            return 10000;
        }
        return Analytics.getInstance().getInt(context, StringDecoder.decode(""), 3);
    }

    /**
     * A null context counts as true, which matches the configuration default.
     */
    protected static boolean isLanguageDefault(Context context) {
        if (context == null) {
            return true;
        }
        return Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), true);
    }

    /**
     * Not cached: each call reads the string flag, and an empty value counts as TRUE_VALUE.
     */
    public static boolean isSoundEnabled(Context context) {
        if (context == null) {
            return false;
        }
        String state = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), TRUE_VALUE);
        if (TextUtils.isEmpty(state)) {
            state = TRUE_VALUE;
        }
        return state.equals(TRUE_VALUE);
    }

    /**
     * The configuration default depends on the mode: false under the alternate config and true
     * otherwise. The cached answer feeds every premium-zone check in this class.
     */
    public static boolean isPremium(Context context) {
        if (inAppState == 0) {
            inAppState = (AppSettings.getInstance(context).usesAlternateConfig() ? Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), false) : Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), true)) ? 1 : -1;
        }
        return inAppState == 1;
    }

    /**
     * A zero or negative value falls back to 4.
     */
    public static int getThreadCount(Context context) {
        int value = Analytics.getInstance().getInt(context, StringDecoder.decode(""), 4);
        if (value <= 0) {
            value = 4;
        }
        return value;
    }

    public static int getRequestTimeout(Context context) {
        if (context == null) {
            return 60000;
        }
        return Analytics.getInstance().getInt(context, StringDecoder.decode(""), 60000);
    }

    /**
     * The two branches read different keys with the same default; empty counts as TRUE_VALUE. Not
     * cached.
     */
    public static boolean isCaptchaOff(Context context) {
        String result;
        if (AppSettings.getInstance(context).usesAlternateConfig()) {
            String result2 = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), TRUE_VALUE);
            if (TextUtils.isEmpty(result2)) {
                result2 = TRUE_VALUE;
            }
            result = result2;
        } else {
            String result3 = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), TRUE_VALUE);
            if (TextUtils.isEmpty(result3)) {
                result3 = TRUE_VALUE;
            }
            result = result3;
        }
        return result.equals(TRUE_VALUE);
    }

    /**
     * A zero or negative value falls back to 300000, as does a null context.
     */
    public static int getMaxRows(Context context) {
        if (context == null) {
            return 300000;
        }
        int value = Analytics.getInstance().getInt(context, StringDecoder.decode(""), 300000);
        if (value <= 0) {
            value = 300000;
        }
        return value;
    }

    /**
     * Only zero is replaced by 3; a negative count is returned as configured.
     */
    public static int getBatchSize(Context context) {
        int batchSize = Analytics.getInstance().getInt(context, StringDecoder.decode(""), 3);
        if (batchSize == 0) {
            batchSize = 3;
        }
        return batchSize;
    }

    /**
     * Zone S forces false regardless of configuration; either answer is cached until reset().
     */
    public static boolean isPushAllowedFlag(Context context) {
        if (keyboardState == 0) {
            keyboardState = (!RegionChecker.matchesZoneS(context) && Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), true)) ? 1 : -1;
        }
        return keyboardState == 1;
    }

    /**
     * Read on every call, defaulting to true.
     */
    public static boolean isBetaUser(Context context) {
        return Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), true);
    }

    /**
     * Cached boolean defaulting to true.
     */
    public static boolean isCacheEnabled(Context context) {
        if (vibrateState == 0) {
            vibrateState = Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), true) ? 1 : -1;
        }
        return vibrateState == 1;
    }

    /**
     * Picks a tier from storage size. Zero size or any error keeps 10. A size at or below the
     * small threshold gives 6. A size above the large threshold, with the extended tier on, gives
     * 15 up to the memory limit and 20 beyond it. With the defaults of 2, 8 and 16 GB, a 12 GB
     * size gives 15, a 4 GB size gives 10, and a 20 GB size gives 20.
     */
    public static int getNetworkQuality(Context context) {
        int value = 10;
        try {
            long storageSize = AppUtils.getStorageSize(context);
            if (storageSize != 0L) {
                if (storageSize <= getSmallCacheBytes(context)) {
                    value = 6;
                } else if (storageSize > getLargeCacheBytes(context) && isExtendedTierEnabled(context)) {
                    value = storageSize <= getMemoryLimitBytes(context) ? 15 : 20;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Read on every call; both keys default to false.
     */
    public static boolean isBannerOn(Context context) {
        return AppSettings.getInstance(context).usesAlternateConfig() ? Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), false) : Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), false);
    }

    /**
     * The gigabyte count is held in a long, so the multiplication is done in long arithmetic: the
     * default 8 GB is 8589934592 bytes, which does not fit in an int.
     */
    private static long getLargeCacheBytes(Context context) {
        if (largeCacheGb == 0L) {
            largeCacheGb = Analytics.getInstance().getInt(context, StringDecoder.decode(""), 8);
        }
        if (largeCacheGb <= 0L) {
            largeCacheGb = 8L;
        }
        return largeCacheGb * 1024L * 1024L * 1024L;
    }

    /**
     * A zero or negative configured value becomes 2, which gives 2147483648 bytes.
     */
    private static long getSmallCacheBytes(Context context) {
        if (smallCacheGb == 0L) {
            smallCacheGb = Analytics.getInstance().getInt(context, StringDecoder.decode(""), 2);
        }
        if (smallCacheGb <= 0L) {
            smallCacheGb = 2L;
        }
        return smallCacheGb * 1024L * 1024L * 1024L;
    }

    /**
     * The default of 16 GB gives 17179869184 bytes.
     */
    private static long getMemoryLimitBytes(Context context) {
        if (maxCacheGb == 0L) {
            maxCacheGb = Analytics.getInstance().getInt(context, StringDecoder.decode(""), 16);
        }
        if (maxCacheGb <= 0L) {
            maxCacheGb = 16L;
        }
        return maxCacheGb * 1024L * 1024L * 1024L;
    }

    /**
     * A zero or negative value falls back to 1000, as does a null context.
     */
    public static int getTimeoutLimit(Context context) {
        if (context == null) {
            return 1000;
        }
        int value = Analytics.getInstance().getInt(context, StringDecoder.decode(""), 1000);
        if (value <= 0) {
            value = 1000;
        }
        return value;
    }

    /**
     * The default is 14400000 ms, which is 4 hours, and it also replaces zero or negative values.
     */
    public static int getRefreshMillis(Context context) {
        if (context == null) {
            return 14400000;
        }
        int value = Analytics.getInstance().getInt(context, StringDecoder.decode(""), 14400000);
        if (value <= 0) {
            value = 14400000;
        }
        return value;
    }

    /**
     * Under the alternate config the id comes from AppSettings without a null check, so a null
     * result leaves the cache unloaded and it is read again on the next call.
     */
    public static String getAccountId(Context context) {
        if (accountIdCache == null) {
            if (AppSettings.getInstance(context).usesAlternateConfig()) {
                accountIdCache = AppSettings.getInstance(context).getAccountId();
            } else {
                accountIdCache = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), "");
                if (accountIdCache == null) {
                    accountIdCache = "";
                }
            }
        }
        return accountIdCache;
    }

    /**
     * Read on every call, defaulting to true.
     */
    public static boolean isHighQualityOn(Context context) {
        return Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), true);
    }

    /**
     * On the first load with a non-empty URL, the image is fetched through Glide into its disk
     * cache (DiskCacheStrategy.SOURCE), so later loads of that URL can be served locally. An empty
     * URL is cached as well and never preloaded.
     */
    public static String getAvatarUrl(Context context) {
        if (avatarUrl == null) {
            avatarUrl = AppSettings.getInstance(context).usesAlternateConfig() ? Analytics.getInstance().getString(context, StringDecoder.decode(""), "") : Analytics.getInstance().getString(context, StringDecoder.decode(""), "");
            if (!TextUtils.isEmpty(avatarUrl)) {
                com.bumptech.glide.DrawableTypeRequest<String> avatarLoader = com.bumptech.glide.Glide.with(context).load(avatarUrl);
                avatarLoader.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
                avatarLoader.preload();
            }
        }
        return avatarUrl;
    }

    /**
     * Configuration first, then SettingsStore's default store URL; the value is cached until
     * reset().
     */
    public static String getAppStoreUrl(Context context) {
        try {
            if (TextUtils.isEmpty(appStoreUrlCache)) {
                appStoreUrlCache = Analytics.getInstance().getString(context, StringDecoder.decode(""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        if (TextUtils.isEmpty(appStoreUrlCache)) {
            appStoreUrlCache = SettingsStore.getDefaultAppStoreUrl(context);
        }
        return appStoreUrlCache;
    }

    /**
     * Same fetch-then-default pattern, falling back to SettingsStore's default update URL.
     */
    public static String getUpdateUrl(Context context) {
        try {
            if (TextUtils.isEmpty(updateUrlCache)) {
                updateUrlCache = Analytics.getInstance().getString(context, StringDecoder.decode(""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        if (TextUtils.isEmpty(updateUrlCache)) {
            updateUrlCache = SettingsStore.getDefaultUpdateUrl(context);
        }
        return updateUrlCache;
    }

    /**
     * reset() sets this cache to null rather than "", which TextUtils.isEmpty treats the same way,
     * so it is reloaded either way.
     */
    public static String getNotifyChannel(Context context) {
        try {
            if (TextUtils.isEmpty(notifyChannelCache)) {
                notifyChannelCache = Analytics.getInstance().getString(context, StringDecoder.decode(""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        if (TextUtils.isEmpty(notifyChannelCache)) {
            notifyChannelCache = SettingsStore.getDefaultNotifyChannel(context);
        }
        return notifyChannelCache;
    }

    /**
     * Reads through getConfigString, unlike most string getters here that use getString, and falls
     * back to SettingsStore's default server host.
     */
    public static String getServerHost(Context context) {
        try {
            if (TextUtils.isEmpty(serverHostCache)) {
                serverHostCache = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        if (TextUtils.isEmpty(serverHostCache)) {
            serverHostCache = SettingsStore.getDefaultServerHost(context);
        }
        return serverHostCache;
    }

    /**
     * Configuration first, then SettingsStore's default update channel.
     */
    public static String getUpdateChannel(Context context) {
        try {
            if (TextUtils.isEmpty(updateChannelCache)) {
                updateChannelCache = Analytics.getInstance().getString(context, StringDecoder.decode(""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        if (TextUtils.isEmpty(updateChannelCache)) {
            updateChannelCache = SettingsStore.getDefaultUpdateChannel(context);
        }
        return updateChannelCache;
    }

    /**
     * Configuration first, then SettingsStore's default extra text.
     */
    public static String getExtraText(Context context) {
        try {
            if (TextUtils.isEmpty(extraTextCache)) {
                extraTextCache = Analytics.getInstance().getString(context, StringDecoder.decode(""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        if (TextUtils.isEmpty(extraTextCache)) {
            extraTextCache = SettingsStore.getDefaultExtraText(context);
        }
        return extraTextCache;
    }

    /**
     * Not cached; returns the configured string for the active mode, defaulting to "".
     */
    protected static String getExtraConfig(Context context) {
        return AppSettings.getInstance(context).usesAlternateConfig() ? Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), "") : Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), "");
    }

    /**
     * Read on every call, defaulting to false.
     */
    public static boolean isOfflineAllowed(Context context) {
        return Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), false);
    }

    /**
     * Cached boolean defaulting to true.
     */
    public static boolean isEnabledAlarm(Context context) {
        if (alarmState == 0) {
            alarmState = Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), true) ? 1 : -1;
        }
        return alarmState == 1;
    }

    /**
     * The locale check runs on every call, before the cache, so a language change takes effect at
     * once; only the configuration answer is cached.
     */
    public static boolean isQuietHoursEnabled(Context context) {
        boolean isLocaleSupported = isLocaleSupported(context);
        if (!isLocaleSupported) {
            return false;
        }
        if (syncState == 0) {
            String state = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), TRUE_VALUE);
            if (TextUtils.isEmpty(state)) {
                state = TRUE_VALUE;
            }
            syncState = state.equals(TRUE_VALUE) ? 1 : -1;
        }
        return syncState == 1;
    }

    /**
     * A chosen language index of 2, 5, 14, 19, 20 or 23 to 26 is unsupported, and any other chosen
     * index is supported. An index of -1 hands the decision to the system locale.
     */
    private static boolean isLocaleSupported(Context context) {
        int localeIndex = AppSettings.getInstance(context).getLanguageIndex();
        boolean supported = true;
        if (localeIndex == 2 || localeIndex == 5 || localeIndex == 14 || localeIndex == 19 || localeIndex == 20) {
            supported = false;
        } else {
            switch (localeIndex) {
                case 23:
                case 24:
                case 25:
                case 26:
                    supported = false;
                    break;
            }
        }
        // Without a chosen language index, the system language decides.
        if (localeIndex == -1 && supported) {
            try {
                Locale currentLocale = Locale.getDefault();
                String language = currentLocale.getLanguage();
                if (!TextUtils.isEmpty(language)) {
                    String lang = language.toLowerCase();
                    int c = -1;
                    // Each case compares the hash code first and confirms with equals(). Matches 0
                    // to 7 make the locale unsupported outright, while match 8 also depends on the
                    // country.
                    switch (lang.hashCode()) {
                        case 3197:
                            if (lang.equals(StringDecoder.decode(""))) {
                                c = 0;
                            }
                            break;
                        case 3239:
                            if (lang.equals(StringDecoder.decode(""))) {
                                c = 1;
                            }
                            break;
                        case 3246:
                            if (lang.equals(StringDecoder.decode(""))) {
                                c = 8;
                            }
                            break;
                        case 3259:
                            if (lang.equals(StringDecoder.decode(""))) {
                                c = 2;
                            }
                            break;
                        case 3329:
                            if (lang.equals(StringDecoder.decode(""))) {
                                c = 3;
                            }
                            break;
                        case 3341:
                            if (lang.equals(StringDecoder.decode(""))) {
                                c = 4;
                            }
                            break;
                        case 3500:
                            if (lang.equals(StringDecoder.decode(""))) {
                                c = 5;
                            }
                            break;
                        case 3672:
                            if (lang.equals(StringDecoder.decode(""))) {
                                c = 6;
                            }
                            break;
                        case 3679:
                            if (lang.equals(StringDecoder.decode(""))) {
                                c = 7;
                            }
                            break;
                    }
                    switch (c) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            supported = false;
                            break;
                        case 8:
                            // For this one language, only a specific decoded country makes the
                            // locale unsupported; other countries with the same language remain
                            // supported.
                            if (currentLocale.getCountry().toLowerCase().equals(StringDecoder.decode(""))) {
                                supported = false;
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return supported;
    }

    /**
     * Read on every call, defaulting to true.
     */
    public static boolean isLastVisitHidden(Context context) {
        return Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), true);
    }

    /**
     * Read on every call, defaulting to true.
     */
    public static boolean isNotificationsOn(Context context) {
        return Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), true);
    }

    /**
     * Cached boolean defaulting to false.
     */
    public static boolean isFlagDebug(Context context) {
        if (defaultChannelState == 0) {
            defaultChannelState = Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), false) ? 1 : -1;
        }
        return defaultChannelState == 1;
    }

    /**
     * The default depends on the mode: true under the alternate config and false otherwise. Not
     * cached.
     */
    public static boolean isPushAllowed(Context context) {
        return AppSettings.getInstance(context).usesAlternateConfig() ? Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), true) : Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), false);
    }

    /**
     * Both the configuration default and the empty-value replacement are decoded strings; the
     * result is true only when the value equals TRUE_VALUE.
     */
    public static boolean isLoggedOut(Context context) {
        String result = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), StringDecoder.decode(""));
        if (TextUtils.isEmpty(result)) {
            result = StringDecoder.decode("");
        }
        return result.equals(TRUE_VALUE);
    }

    /**
     * Cached boolean defaulting to true.
     */
    public static boolean isVerified(Context context) {
        if (verifiedState == 0) {
            verifiedState = Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), true) ? 1 : -1;
        }
        return verifiedState == 1;
    }

    /**
     * An empty value returns true directly instead of being replaced and then compared.
     */
    public static boolean isLoggingOff(Context context) {
        String result = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), TRUE_VALUE);
        if (TextUtils.isEmpty(result)) {
            return true;
        }
        return result.equals(TRUE_VALUE);
    }

    /**
     * True only when the configured value, or its decoded replacement when empty, equals
     * TRUE_VALUE. Not cached.
     */
    protected static boolean isTestMode(Context context) {
        String state = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), StringDecoder.decode(""));
        if (TextUtils.isEmpty(state)) {
            state = StringDecoder.decode("");
        }
        return state.equals(TRUE_VALUE);
    }

    /**
     * Empty-string cache with a decoded default, so an empty result is fetched again on each call.
     */
    private static String getAllowListJson(Context context) {
        if (TextUtils.isEmpty(allowedKeywordsJson)) {
            allowedKeywordsJson = Analytics.getInstance().getString(context, StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return allowedKeywordsJson;
    }

    /**
     * Same substring test as matchesHostList, against a different list; the input is lower-cased
     * but the items are not.
     */
    public static boolean containsListedKeyword(Context context, String str) {
        String listJson = getAllowListJson(context);
        if (context == null || TextUtils.isEmpty(str) || TextUtils.isEmpty(listJson)) {
            return false;
        }
        try {
            JSONArray dataArray = new JSONArray(listJson);
            for (int i = 0; i < dataArray.length(); i++) {
                String item = dataArray.getString(i);
                if (!TextUtils.isEmpty(item) && str.toLowerCase().contains(item)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e2) {
            e2.printStackTrace();
            ErrorReporter.getInstance().report(context, e2);
            return false;
        }
    }

    /**
     * A null context gives "", and so does a null configuration result, so callers such as
     * getPlaybackDelay can call hashCode() safely.
     */
    public static String getCountryCode(Context context) {
        if (context == null) {
            return "";
        }
        String countryCode = AppSettings.getInstance(context).usesAlternateConfig() ? Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), DEFAULT_MODE) : Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), DEFAULT_MODE);
        return countryCode == null ? "" : countryCode;
    }

    /**
     * Mirrors getPrimaryHost: when configuration is empty, loadRemoteDefaults also overwrites
     * fallbackUrl.
     */
    public static String getCountryCodeUrl(Context context) {
        if (TextUtils.isEmpty(configUrlCache)) {
            configUrlCache = Analytics.getInstance().getString(context, StringDecoder.decode(""), "");
            if (TextUtils.isEmpty(configUrlCache)) {
                loadRemoteDefaults(context);
            }
        }
        return configUrlCache;
    }

    /**
     * Unlike the other keyword checks, this one lower-cases both sides, so matching is
     * case-insensitive.
     */
    public static boolean containsBlockedKeyword(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return false;
        }
        try {
            // Guards against a null list, since the field is not final.
            if (keywordCache == null) {
                keywordCache = new ArrayList<>();
            }
            if (keywordCache.size() == 0) {
                String jsonData = Analytics.getInstance().getString(context, StringDecoder.decode(""), "");
                if (!TextUtils.isEmpty(jsonData)) {
                    JSONArray dataArray = new JSONArray(jsonData);
                    for (int i = 0; i < dataArray.length(); i++) {
                        keywordCache.add(dataArray.getString(i));
                    }
                }
            }
            // When configuration yields nothing, two decoded keywords are used instead; the list
            // is then non-empty, so configuration is not read again until reset() clears it.
            if (keywordCache.size() == 0) {
                keywordCache.add(StringDecoder.decode(""));
                keywordCache.add(StringDecoder.decode(""));
            }
            Iterator<String> it2 = keywordCache.iterator();
            while (it2.hasNext()) {
                String keyword = it2.next();
                if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(key) && key.toLowerCase().contains(keyword.toLowerCase())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
            return false;
        }
    }

    /**
     * Cached boolean defaulting to true.
     */
    public static boolean isRetryEnabled(Context context) {
        if (premiumFlagState == 0) {
            premiumFlagState = Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), true) ? 1 : -1;
        }
        return premiumFlagState == 1;
    }

    /**
     * Both modes default to true; only the key differs.
     */
    public static boolean isRotationLocked(Context context) {
        if (cropState == 0) {
            cropState = (AppSettings.getInstance(context).usesAlternateConfig() ? Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), true) : Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), true)) ? 1 : -1;
        }
        return cropState == 1;
    }

    /**
     * Both modes default to true; only the key differs.
     */
    public static boolean isOverlayEnabled(Context context) {
        if (overlayState == 0) {
            overlayState = (AppSettings.getInstance(context).usesAlternateConfig() ? Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), true) : Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), true)) ? 1 : -1;
        }
        return overlayState == 1;
    }

    /**
     * A null context gives false; otherwise, not cached, an empty value counts as TRUE_VALUE.
     */
    public static boolean isColorModeEnabled(Context context) {
        if (context == null) {
            return false;
        }
        String state = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), TRUE_VALUE);
        if (TextUtils.isEmpty(state)) {
            state = TRUE_VALUE;
        }
        return state.equals(TRUE_VALUE);
    }

    /**
     * True only when the configured number is exactly 1. A configured 0 leaves the cache unloaded,
     * so it is read again on every call; any other number is cached and gives false.
     */
    public static boolean isVersionFlagSet(Context context) {
        if (versionCheckState == 0) {
            versionCheckState = Analytics.getInstance().getInt(context, StringDecoder.decode(""), 1);
        }
        return versionCheckState == 1;
    }

    /**
     * Cached tri-state with empty counting as TRUE_VALUE; a null context returns false without
     * caching.
     */
    public static boolean isBlurred(Context context) {
        if (context == null) {
            return false;
        }
        if (searchState == 0) {
            String state = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), TRUE_VALUE);
            if (TextUtils.isEmpty(state)) {
                state = TRUE_VALUE;
            }
            searchState = state.equals(TRUE_VALUE) ? 1 : -1;
        }
        return searchState == 1;
    }

    /**
     * Not cached; an empty value counts as TRUE_VALUE.
     */
    public static boolean isOptedOut(Context context) {
        String state = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), TRUE_VALUE);
        if (TextUtils.isEmpty(state)) {
            state = TRUE_VALUE;
        }
        return state.equals(TRUE_VALUE);
    }

    /**
     * The premium-zone check runs before the cache on every call and gives false; only the
     * configuration answer is cached.
     */
    public static boolean isHostAllowed(Context context) {
        if (context == null) {
            return false;
        }
        if (isPremium(context) && (RegionChecker.matchesZoneT(context) || RegionChecker.matchesZoneQ(context) || RegionChecker.matchesZoneS(context))) {
            return false;
        }
        if (hostAllowedState == 0) {
            String state = AppSettings.getInstance(context).usesAlternateConfig() ? Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), TRUE_VALUE) : Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), TRUE_VALUE);
            if (TextUtils.isEmpty(state)) {
                state = TRUE_VALUE;
            }
            hostAllowedState = state.equals(TRUE_VALUE) ? 1 : -1;
        }
        return hostAllowedState == 1;
    }

    /**
     * Not cached; an empty value counts as TRUE_VALUE.
     */
    public static boolean isDebugBuild(Context context) {
        String state = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), TRUE_VALUE);
        if (TextUtils.isEmpty(state)) {
            state = TRUE_VALUE;
        }
        return state.equals(TRUE_VALUE);
    }

    /**
     * Read on every call, defaulting to true.
     */
    public static boolean isMetricsOn(Context context) {
        return Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), true);
    }

    /**
     * Returns 1 when the value equals TRUE_VALUE, 2 when it equals a second decoded value, and -1
     * otherwise, including when it is empty. Under the alternate config the cache is cleared on
     * entry, so the value comes from AppSettings each time. In the other mode the first result, -1
     * included, stays until reset().
     */
    public static int getModeState(Context context) {
        if (AppSettings.getInstance(context).usesAlternateConfig()) {
            modeState = 0;
        }
        int state = -1;
        if (debugLevel == -1) {
            return -1;
        }
        if (modeState == 0) {
            String key;
            if (AppSettings.getInstance(context).usesAlternateConfig()) {
                key = AppSettings.getInstance(context).getModeValue();
            } else {
                key = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), "");
            }
            if (!TextUtils.isEmpty(key)) {
                if (key.equals(TRUE_VALUE)) {
                    modeState = 1;
                } else {
                    if (key.equals(StringDecoder.decode(""))) {
                        state = 2;
                    }
                    modeState = state;
                }
            } else {
                modeState = state;
            }
            // The mode value is reported once and the report is remembered.
            if (!AppSettings.getInstance(context).isModeReported() && !TextUtils.isEmpty(key)) {
                // The event is sent before the flag is saved, so a crash in between could send it
                // again on a later run.
                StatsReporter.sendEvent(context, StringDecoder.decode(""), key);
                AppSettings.getInstance(context).setModeReported(true);
                AppSettings.getInstance(context).save(context);
            }
        }
        return modeState;
    }

    /**
     * The default depends on the mode: true under the alternate config and false otherwise. The
     * answer is cached.
     */
    public static boolean isMD5Enabled(Context context) {
        if (md5State == 0) {
            md5State = (AppSettings.getInstance(context).usesAlternateConfig() ? Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), true) : Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), false)) ? 1 : -1;
        }
        return md5State == 1;
    }

    /**
     * Empty-string cache with two decoded fallbacks: first the configuration default, then a
     * replacement when the result is still empty.
     */
    public static String getLogoUrl(Context context) {
        if (TextUtils.isEmpty(logoUrlCache)) {
            logoUrlCache = Analytics.getInstance().getString(context, StringDecoder.decode(""), StringDecoder.decode(""));
            if (TextUtils.isEmpty(logoUrlCache)) {
                logoUrlCache = StringDecoder.decode("");
            }
        }
        return logoUrlCache;
    }

    /**
     * A null context gives false. The default is DEFAULT_MODE, and the result is true only if the
     * value equals TRUE_VALUE.
     */
    public static boolean isWidgetVisible(Context context) {
        if (context == null) {
            return false;
        }
        String state = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), DEFAULT_MODE);
        if (TextUtils.isEmpty(state)) {
            state = DEFAULT_MODE;
        }
        return state.equals(TRUE_VALUE);
    }

    /**
     * A null context counts as true without caching; otherwise this is a cached boolean defaulting
     * to true.
     */
    public static boolean isSyncEnabled(Context context) {
        if (context == null) {
            return true;
        }
        if (loginState == 0) {
            loginState = Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), true) ? 1 : -1;
        }
        return loginState == 1;
    }

    /**
     * Cached boolean defaulting to true.
     */
    public static boolean isShuffleOn(Context context) {
        if (networkFlag == 0) {
            networkFlag = Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), true) ? 1 : -1;
        }
        return networkFlag == 1;
    }

    /**
     * Reads through getString with TRUE_VALUE as the default and an empty value treated as
     * TRUE_VALUE; the answer is cached.
     */
    public static boolean isCropEnabled(Context context) {
        if (cropFlag == 0) {
            String optionsData = AppSettings.getInstance(context).usesAlternateConfig() ? Analytics.getInstance().getString(context, StringDecoder.decode(""), TRUE_VALUE) : Analytics.getInstance().getString(context, StringDecoder.decode(""), TRUE_VALUE);
            if (TextUtils.isEmpty(optionsData)) {
                optionsData = TRUE_VALUE;
            }
            cropFlag = TRUE_VALUE.equals(optionsData) ? 1 : -1;
        }
        return cropFlag == 1;
    }

    /**
     * Same shape as isCropEnabled, with different keys and its own cache field.
     */
    public static boolean isFilterEnabled(Context context) {
        if (filterState == 0) {
            String optionsData = AppSettings.getInstance(context).usesAlternateConfig() ? Analytics.getInstance().getString(context, StringDecoder.decode(""), TRUE_VALUE) : Analytics.getInstance().getString(context, StringDecoder.decode(""), TRUE_VALUE);
            if (TextUtils.isEmpty(optionsData)) {
                optionsData = TRUE_VALUE;
            }
            filterState = TRUE_VALUE.equals(optionsData) ? 1 : -1;
        }
        return filterState == 1;
    }

    /**
     * Read on every call, defaulting to false.
     */
    public static boolean isWatermarkOn(Context context) {
        return Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), false);
    }

    /**
     * Not cached; a null context gives false and an empty value counts as TRUE_VALUE.
     */
    public static boolean isDebugEnabled(Context context) {
        if (context == null) {
            return false;
        }
        String state = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), TRUE_VALUE);
        if (TextUtils.isEmpty(state)) {
            state = TRUE_VALUE;
        }
        return state.equals(TRUE_VALUE);
    }

    /**
     * Configuration first, then SettingsStore's default config URL; the value is cached until
     * reset().
     */
    public static String getConfigUrl(Context context) {
        try {
            if (TextUtils.isEmpty(configPageUrlCache)) {
                configPageUrlCache = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        if (TextUtils.isEmpty(configPageUrlCache)) {
            configPageUrlCache = SettingsStore.getDefaultConfigUrl(context);
        }
        return configPageUrlCache;
    }

    /**
     * Not cached; an empty value counts as TRUE_VALUE.
     */
    public static boolean isVibrationEnabled(Context context) {
        String state = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), TRUE_VALUE);
        if (TextUtils.isEmpty(state)) {
            state = TRUE_VALUE;
        }
        return state.equals(TRUE_VALUE);
    }

    /**
     * A non-zero override state in AppSettings makes this true without reading configuration;
     * otherwise the mode's key is read with a default of true.
     */
    public static boolean isAutoPlay(Context context) {
        return AppSettings.getInstance(context).getOverrideState() != 0 ? true : AppSettings.getInstance(context).usesAlternateConfig() ? Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), true) : Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), true);
    }

    /**
     * Not cached; a null context gives false and an empty value counts as TRUE_VALUE.
     */
    public static boolean isPrivacyMode(Context context) {
        if (context == null) {
            return false;
        }
        String settings = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), TRUE_VALUE);
        if (TextUtils.isEmpty(settings)) {
            settings = TRUE_VALUE;
        }
        return settings.equals(TRUE_VALUE);
    }

    /**
     * The premium-zone exit sits inside the cache-miss branch and returns without storing
     * anything, so that check runs again on each call until a configuration answer has been
     * cached.
     */
    public static boolean isWaitForNetwork(Context context) {
        if (context == null) {
            return false;
        }
        if (networkWaitState == 0) {
            if (isPremium(context) && (RegionChecker.matchesZoneT(context) || RegionChecker.matchesZoneQ(context) || RegionChecker.matchesZoneS(context))) {
                return false;
            }
            String result = AppSettings.getInstance(context).usesAlternateConfig() ? Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), TRUE_VALUE) : Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), TRUE_VALUE);
            if (TextUtils.isEmpty(result)) {
                result = TRUE_VALUE;
            }
            networkWaitState = result.equals(TRUE_VALUE) ? 1 : -1;
        }
        return networkWaitState == 1;
    }

    /**
     * Cached boolean defaulting to true.
     */
    public static boolean isHapticOn(Context context) {
        if (ruleFlag == 0) {
            ruleFlag = Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), true) ? 1 : -1;
        }
        return ruleFlag == 1;
    }

    /**
     * Cached boolean defaulting to true.
     */
    public static boolean isPreloadEnabled(Context context) {
        if (preloadState == 0) {
            preloadState = Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), true) ? 1 : -1;
        }
        return preloadState == 1;
    }

    /**
     * Cached boolean defaulting to true.
     */
    public static boolean isStatsEnabled(Context context) {
        if (statsState == 0) {
            statsState = Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), true) ? 1 : -1;
        }
        return statsState == 1;
    }

    /**
     * Cached boolean defaulting to true.
     */
    public static boolean isPopupEnabled(Context context) {
        if (popupState == 0) {
            popupState = Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), true) ? 1 : -1;
        }
        return popupState == 1;
    }

    /**
     * Cached boolean defaulting to false.
     */
    public static boolean isExperimentEnabled(Context context) {
        if (experimentState == 0) {
            experimentState = Analytics.getInstance().getBoolean(context, StringDecoder.decode(""), false) ? 1 : -1;
        }
        return experimentState == 1;
    }

    /**
     * Caches the raw string rather than a tri-state, with an empty value replaced by TRUE_VALUE,
     * and compares it on every call.
     */
    public static boolean isCheckEnabled(Context context) {
        if (TextUtils.isEmpty(checkValueCache)) {
            checkValueCache = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), TRUE_VALUE);
            if (TextUtils.isEmpty(checkValueCache)) {
                checkValueCache = TRUE_VALUE;
            }
        }
        return checkValueCache.equals(TRUE_VALUE);
    }

    /**
     * Configuration holds an array of objects, each with a keyword and a number. The first rule
     * whose keyword occurs in the lower-cased input gives the result. A rule whose keyword is
     * missing reads as "", which every string contains, so it matches any input. No match, or
     * invalid JSON, gives 0.
     */
    public static int getPatternPriority(Context context, String str) {
        String rulesJson = AppSettings.getInstance(context).usesAlternateConfig() ? Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), "") : Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), "");
        if (TextUtils.isEmpty(rulesJson)) {
            return 0;
        }
        try {
            JSONArray rulesArray = new JSONArray(rulesJson);
            for (int i = 0; i < rulesArray.length(); i++) {
                JSONObject rule = rulesArray.getJSONObject(i);
                String keyword = rule.optString(StringDecoder.decode(""), "");
                if (str.toLowerCase().contains(keyword)) {
                    return rule.optInt(StringDecoder.decode(""), 0);
                }
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Not cached; an empty value counts as TRUE_VALUE.
     */
    public static boolean isAdsAllowed(Context context) {
        String state = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), TRUE_VALUE);
        if (TextUtils.isEmpty(state)) {
            state = TRUE_VALUE;
        }
        return state.equals(TRUE_VALUE);
    }

    /**
     * Cached tri-state with empty counting as TRUE_VALUE; a null context gives false.
     */
    public static boolean isDebugOn(Context context) {
        if (context == null) {
            return false;
        }
        if (debugOnState == 0) {
            String state = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), TRUE_VALUE);
            if (TextUtils.isEmpty(state)) {
                state = TRUE_VALUE;
            }
            debugOnState = state.equals(TRUE_VALUE) ? 1 : -1;
        }
        return debugOnState == 1;
    }

    /**
     * Not cached. A premium-zone match gives false before configuration is read; otherwise an
     * empty value counts as TRUE_VALUE.
     */
    public static boolean isEnabled(Context context) {
        if (context == null) {
            return false;
        }
        if (isPremium(context) && (RegionChecker.matchesZoneT(context) || RegionChecker.matchesZoneQ(context) || RegionChecker.matchesZoneS(context))) {
            return false;
        }
        String settings = AppSettings.getInstance(context).usesAlternateConfig() ? Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), TRUE_VALUE) : Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), TRUE_VALUE);
        if (TextUtils.isEmpty(settings)) {
            settings = TRUE_VALUE;
        }
        return settings.equals(TRUE_VALUE);
    }

    /**
     * A null context counts as true. Otherwise the value, or a decoded replacement when empty,
     * must equal TRUE_VALUE.
     */
    public static boolean isAlarmOn(Context context) {
        if (context == null) {
            return true;
        }
        String state = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), StringDecoder.decode(""));
        if (TextUtils.isEmpty(state)) {
            state = StringDecoder.decode("");
        }
        return state.equals(TRUE_VALUE);
    }

    /**
     * Adds all three DEFAULT_HOST constants only when AppSettings enables extra hosts and zone S
     * matches; otherwise, or when the input is not valid JSON, the input is returned unchanged.
     */
    private static String appendDefaultHosts(Context context, String testData) {
        try {
            if (AppSettings.getInstance(context).isExtraHostsEnabled() && RegionChecker.matchesZoneS(context)) {
                if (!TextUtils.isEmpty(testData)) {
                    JSONArray dataArray = new JSONArray(testData);
                    dataArray.put(DEFAULT_HOST_ONE);
                    dataArray.put(DEFAULT_HOST_TWO);
                    dataArray.put(DEFAULT_HOST_THREE);
                    testData = dataArray.toString();
                } else {
                    JSONArray hostsArray = new JSONArray();
                    hostsArray.put(DEFAULT_HOST_ONE);
                    hostsArray.put(DEFAULT_HOST_TWO);
                    hostsArray.put(DEFAULT_HOST_THREE);
                    testData = hostsArray.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return testData;
    }

    /**
     * Both sides are lower-cased, so this test is case-insensitive; invalid JSON is reported and
     * gives false.
     */
    private static boolean containsAnyKeyword(Context context, String keyword, String jsonTarget) {
        JSONArray jSONArrayCurWebDomain;
        if (context == null || TextUtils.isEmpty(keyword) || TextUtils.isEmpty(jsonTarget)) {
            return false;
        }
        try {
            jSONArrayCurWebDomain = new JSONArray(jsonTarget);
            for (int i = 0; i < jSONArrayCurWebDomain.length(); i++) {
                String keywordItem = jSONArrayCurWebDomain.getString(i);
                if (!TextUtils.isEmpty(keywordItem) && keyword.toLowerCase().contains(keywordItem.toLowerCase())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e2) {
            e2.printStackTrace();
            ErrorReporter.getInstance().report(context, e2);
            return false;
        }
    }

    /**
     * Returns the live cached list. Because the default domain is added after parsing, the list is
     * never empty after the first call and configuration is read only once.
     */
    private static ArrayList<String> getDomainList(Context context) {
        if (domainCache == null) {
            domainCache = new ArrayList<>();
        }
        if (domainCache.size() > 0) {
            return domainCache;
        }
        String jsonAllowData = Analytics.getInstance().getString(context, StringDecoder.decode(""), "");
        if (!TextUtils.isEmpty(jsonAllowData)) {
            try {
                JSONArray jSONArrayAllows = new JSONArray(jsonAllowData);
                for (int i = 0; i < jSONArrayAllows.length(); i++) {
                    domainCache.add(jSONArrayAllows.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        domainCache.add(SettingsStore.getDefaultDomain(context));
        return domainCache;
    }

    /**
     * Rules load once into a null-sentinel cache. An empty rule set returns false at once, so the
     * three built-in regexes below are tried only when configuration supplied some rules.
     */
    public static boolean matchesBlockedPattern(Context context, String str) {
        JSONArray jSONArrayRules;
        if (context == null || TextUtils.isEmpty(str)) {
            return false;
        }
        if (blockedPatterns == null) {
            blockedPatterns = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), "");
            if (blockedPatterns == null) {
                blockedPatterns = "";
            }
        }
        if (TextUtils.isEmpty(blockedPatterns)) {
            return false;
        }
        try {
            jSONArrayRules = new JSONArray(blockedPatterns);
            for (int i = 0; i < jSONArrayRules.length(); i++) {
                if (str.matches(jSONArrayRules.optString(i))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no configured rule matched, or after a parse or regex error in the loop; a
        // regex error in these built-in patterns would propagate to the caller.
        return str.matches(StringDecoder.decode("")) || str.matches(StringDecoder.decode("")) || str.matches(StringDecoder.decode(""));
    }

    /**
     * Returns the score of a regex that matches the whole pageUrl, or 0 when none does or the
     * input is empty.
     */
    public static int getPatternValue(Context context, String pageUrl) {
        if (context != null && !TextUtils.isEmpty(pageUrl)) {
            if (ruleScores == null) {
                ruleScores = new HashMap<>();
            }
            if (ruleScores.size() == 0) {
                String rules = Analytics.getInstance().getString(context, StringDecoder.decode(""), "");
                try {
                    JSONObject obj = new JSONObject(rules);
                    Iterator<String> it2 = obj.keys();
                    while (it2.hasNext()) {
                        String key = it2.next();
                        ruleScores.put(key, obj.optInt(key, 0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These two built-in patterns are added after parsing, so they override configured
                // scores for the same keys. They also keep the map non-empty when the configured
                // JSON is missing or invalid.
                ruleScores.put(SettingsStore.getDefaultRulePattern(context), 2);
                ruleScores.put(StringDecoder.decode(""), 1);
            }
            // HashMap iteration order is unspecified, so when several patterns match the same URL,
            // which score is returned depends on hash order and not on configuration order.
            Iterator<String> it22 = ruleScores.keySet().iterator();
            while (it22.hasNext()) {
                String pattern = it22.next();
                if (pageUrl.matches(pattern)) {
                    return ruleScores.get(pattern).intValue();
                }
            }
            return 0;
        }
        return 0;
    }

    /**
     * Loads the keyword list once, falling back to one decoded keyword, and then tests the
     * lower-cased URL for any keyword as a substring. A null url throws inside the try and gives
     * false.
     */
    public static boolean containsKeywordList(Context context, String url) {
        boolean containsKeyword = false;
        try {
            if (keywordList == null) {
                keywordList = new ArrayList<>();
            }
            if (keywordList.isEmpty()) {
                String settingJson = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), "");
                if (!TextUtils.isEmpty(settingJson)) {
                    JSONArray dataArray = new JSONArray(settingJson);
                    for (int i = 0; i < dataArray.length(); i++) {
                        keywordList.add(dataArray.optString(i));
                    }
                }
                if (keywordList.isEmpty()) {
                    keywordList.add(StringDecoder.decode(""));
                }
            }
            Iterator<String> it2 = keywordList.iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                String keyword = it2.next();
                // Keywords are not lower-cased here, so one containing capitals never matches.
                if (url.toLowerCase().contains(keyword)) {
                    containsKeyword = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return containsKeyword;
    }

    /**
     * A null context counts as true; otherwise, not cached, an empty value counts as TRUE_VALUE.
     */
    public static boolean isWidgetEnabled(Context context) {
        if (context == null) {
            return true;
        }
        String state = Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), TRUE_VALUE);
        if (TextUtils.isEmpty(state)) {
            state = TRUE_VALUE;
        }
        return state.equals(TRUE_VALUE);
    }

    /**
     * Returns the position of the first LocaleHelper tag matching the system locale, or -1 when
     * none matches or an error occurs.
     */
    private static int findLocaleIndex(Context context) {
        int i = -1;
        try {
            Locale currentLocale = Locale.getDefault();
            String language = currentLocale.getLanguage();
            String country = currentLocale.getCountry();
            String[] languageTags = LocaleHelper.languageTags;
            int i2 = 0;
            while (true) {
                if (i2 >= languageTags.length) {
                    break;
                }
                String tag = languageTags[i2];
                // A tag containing the decoded separator must equal language plus separator plus
                // country; any other tag is compared with the language alone.
                if (tag.contains(StringDecoder.decode("")) ? tag.equals(language + StringDecoder.decode("") + country) : tag.equals(language)) {
                    i = i2;
                    break;
                }
                i2++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        return i;
    }

    /**
     * Configuration holds a JSON object whose arrays, keyed by tag, contain one text per language
     * index. The chosen index comes from AppSettings, or from findLocaleIndex when that index is
     * negative.
     */
    public static String getLocalizedText(Context context, int strId, String tag) {
        String result = "";
        try {
            String jsonData = AppSettings.getInstance(context).usesAlternateConfig() ? Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), "") : Analytics.getInstance().getConfigString(context, StringDecoder.decode(""), "");
            if (!TextUtils.isEmpty(jsonData)) {
                JSONArray jArrayLangs = new JSONObject(jsonData).getJSONArray(tag);
                int index = AppSettings.getInstance(context).getLanguageIndex();
                if (index < 0) {
                    index = findLocaleIndex(context);
                }
                // An index outside the array, or a missing entry, leaves result empty, which
                // selects the resource fallback below.
                if (index >= 0 && index < jArrayLangs.length()) {
                    result = jArrayLangs.optString(index, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        // An empty configured text, or any failure above, falls back to the string resource strId.
        return TextUtils.isEmpty(result) ? context.getString(strId) : result;
    }

    /**
     * Puts the caches back to their not-loaded marks, so each getter reads configuration again on
     * its next call, and zeroes the public counters. ruleScores, domainCache, blockedPatterns,
     * debugLevel and the public region and zone states are left untouched.
     */
    public static void reset() {
        avatarUrl = null;
        rawAllowListCache = "";
        vibrateState = 0;
        versionCheckState = 0;
        maxRetries = 0;
        configUrlCache = null;
        fallbackUrl = null;
        allowedKeywordsJson = "";
        popupState = 0;
        versionCache = "";
        deviceNameCache = "";
        blockDefaultState = 0;
        updateUrlCache = "";
        networkWaitState = 0;
        configPageUrlCache = "";
        debugOnState = 0;
        serverHostCache = "";
        hostAllowedState = 0;
        rootDomainCache = "";
        excludeHostsJson = null;
        allowedHostsJson = null;
        rawSettingsCache = null;
        allowedPatterns = "";
        // This list is cleared rather than nulled, which matches how containsBlockedKeyword tests
        // for emptiness.
        if (keywordCache != null) {
            keywordCache.clear();
        }
        loginState = 0;
        silentModeState = 0;
        premiumFlagState = 0;
        md5State = 0;
        appStoreUrlCache = "";
        networkFlag = 0;
        inAppState = 0;
        rawQueryCount = 0;
        pendingCount = 0;
        sessionCount = 0;
        timeoutCount = 0;
        retryCount = 0;
        filterState = 0;
        updateChannelCache = null;
        cropFlag = 0;
        notifyChannelCache = null;
        cropState = 0;
        keyboardState = 0;
        experimentState = 0;
        smallCacheGb = 0L;
        largeCacheGb = 0L;
        maxCacheGb = 0L;
        alarmState = 0;
        keywordList = null;
        defaultChannelState = 0;
        extraTextCache = null;
        checkValueCache = null;
        trafficState = 0;
        ruleFlag = 0;
        modeState = 0;
        overlayState = 0;
        searchState = 0;
        userAgentSuffix = "";
        syncState = 0;
        channelIdCache = null;
        logoUrlCache = null;
        splitPatterns = null;
        accountIdCache = null;
        excludeList = null;
        preloadState = 0;
        urlPatternsJson = null;
        verifiedState = 0;
    }
}
