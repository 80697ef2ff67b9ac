/*
 * Works out, for a page url, which HTTP request to make and which parser reads the response, then
 * reports the resulting download tasks. The static entry points filter the url and may rewrite the
 * request url. They then either start an asynchronous MediaParser fetch or enqueue a
 * JobIntentService work item. onHandleWork reads the intent extras and calls fetchAndParse, which
 * builds an OkHttp request whose headers depend on the url, runs it synchronously and hands the
 * body to the first parser in a long ordered chain whose predicate matches. Every path ends in
 * dispatchResults, which gives the tasks to DownloadTaskManager and notifies AppConfig.listener.
 * Shared static state (pendingUrls, requestUrlQueue, fetchInProgress, urlRewritten) links the
 * calling side and the worker side.
 */
package com.liulishuo.filedownloader.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.core.app.JobIntentService;

import app.report.ErrorReporter;
import app.download.manager.AppConfig;
import app.config.HeaderConfig;
import app.download.manager.DeviceSettings;
import app.download.manager.DownloadTaskManager;
import app.download.manager.MediaParser;
import app.download.manager.NetUtils;
import app.download.manager.SettingsStore;
import app.search.parser.ApiResultParser;
import app.search.parser.ApiStreamParser;
import app.search.parser.ArraySourceResolver;
import app.search.parser.CookieSourceFinder;
import app.search.parser.CookieSourceResolver;
import app.search.parser.CookieVideoParser;
import app.search.parser.DocumentPageSource;
import app.search.parser.DocumentStreamParser;
import app.search.parser.DocumentVideoParser;
import app.search.parser.DomSourceParser;
import app.search.parser.ElementScanParser;
import app.search.parser.EmbeddedJsonParser;
import app.search.parser.EmbeddedUrlParser;
import app.search.parser.EncodedLinkParser;
import app.search.parser.EncodedSourceFinder;
import app.search.parser.FallbackSource;
import app.search.parser.FallbackStreamParser;
import app.search.parser.HtmlLinkParser;
import app.search.parser.HtmlResultSource;
import app.search.parser.HtmlSourceParser;
import app.search.parser.HttpJsonParser;
import app.search.parser.JsonApiSource;
import app.search.parser.JsonArraySourceParser;
import app.search.parser.JsonLinkParser;
import app.search.parser.JsonMapSourceParser;
import app.search.parser.JsonPageSource;
import app.search.parser.JsonResultParser;
import app.search.parser.JsonSourceFinder;
import app.search.parser.JsonSourceResolver;
import app.search.parser.JsonVideoParser;
import app.search.parser.ListPageSource;
import app.search.parser.MetaTagVideoParser;
import app.search.parser.NestedJsonParser;
import app.search.parser.PageMetaParser;
import app.search.parser.PageSourceFinder;
import app.search.parser.PageSourceResolver;
import app.media.core.extract.sites.PageVideoParser;
import app.search.parser.PlaylistSource;
import app.search.parser.PlaylistStreamParser;
import app.search.parser.RedirectPageSource;
import app.search.parser.RegexPageSource;
import app.search.parser.RegexSourceResolver;
import app.search.parser.ScriptJsonParser;
import app.search.parser.SingleSourceResolver;
import app.search.parser.VideoPageSource;
import app.http.HttpClients;
import app.model.DownloadTask;
import app.media.core.model.LoadRequest;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs as a JobIntentService, so each enqueued intent is handled in onHandleWork on a background
 * worker thread, which is why fetchAndParse can use a blocking OkHttp execute call. The public
 * static methods run on the caller's side. They only filter, rewrite and enqueue, and most of them
 * are url predicates that read a pattern or host from SettingsStore on every call.
 */
public class CoreService extends JobIntentService {

    /**
     * Page urls that have been passed to dispatchResults or set aside for redirect hosts.
     * addPendingUrl keeps each url once, containsPendingUrl reads the list and clearPendingUrls
     * empties it. The list is static, so it outlives any single service instance, and every
     * accessor is a synchronized static method, so all of them lock the same class monitor.
     */
    private static ArrayList<String> pendingUrls = new ArrayList<>();
    /**
     * Request urls that have been enqueued but not yet dispatched. startDownloadInternal drops a
     * call whose request url is already here, and dispatchResults removes the url once parsing
     * ends. addRequestUrl, containsRequestUrl, containsRequestUrlSubstring and removeRequestUrl
     * are all synchronized on the class.
     */
    private static ArrayList<String> requestUrlQueue = new ArrayList<>();

    public static boolean isEncodedSourceUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getEncodedSourcePattern(context))
                && url.toLowerCase().matches(SettingsStore.getEncodedSourcePattern(context));
    }

    /**
     * This is a substring test on the lowercased url against the configured extra host. Unlike the
     * pattern checks, the host value is not tested for emptiness first. It feeds isAnyRuleMatch
     * only.
     */
    public static boolean isExtraHostUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && url.toLowerCase().contains(SettingsStore.getExtraHost(context));
    }

    /**
     * Listed in isAnyKnownUrl, and it is one of the late branches of fetchAndParse, where it
     * selects JsonSourceResolver only after dozens of earlier predicates have failed.
     */
    public static boolean isJsonSourceResolverUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getJsonSourceResolverPattern(context))
                && url.toLowerCase().matches(SettingsStore.getJsonSourceResolverPattern(context));
    }

    /**
     * A full match selects VideoPageSource in fetchAndParse, but only when no earlier branch in
     * that chain matched the same url.
     */
    public static boolean isVideoPageUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getVideoPagePattern(context))
                && url.toLowerCase().matches(SettingsStore.getVideoPagePattern(context));
    }

    /**
     * Selects RegexSourceResolver in fetchAndParse. That branch comes after isRegexPageUrl, so a
     * url matching both patterns goes to RegexPageSource.
     */
    public static boolean isRegexSourceUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getRegexSourcePattern(context))
                && url.toLowerCase().matches(SettingsStore.getRegexSourcePattern(context));
    }

    /**
     * Unlike most checks here, the configured pattern is not tested for emptiness before matching.
     * A match is on the list isUnknownUrl uses to turn a known url to false, and it selects
     * CookieSourceResolver in fetchAndParse.
     */
    public static boolean isCookieSourceUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && url.toLowerCase().matches(SettingsStore.getCookieSourcePattern(context));
    }

    /**
     * This is the last branch of the fetchAndParse chain, so JsonApiSource only runs when every
     * earlier predicate has failed for the url.
     */
    public static boolean isJsonApiUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getJsonApiPattern(context))
                && url.toLowerCase().matches(SettingsStore.getJsonApiPattern(context));
    }

    /**
     * A match does three things. It makes startDownloadInternal derive a videofile.php request url
     * from the "/videos/<digits>/" id. It makes fetchAndParse send the page url as Referer. It
     * selects EncodedLinkParser when no earlier branch matched.
     */
    public static boolean isEncodedLinkUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getEncodedLinkPattern(context))
                && url.toLowerCase().matches(SettingsStore.getEncodedLinkPattern(context));
    }

    /**
     * A full match against the list-page pattern selects ListPageSource, which comes after the
     * cookie-video branch in fetchAndParse.
     */
    public static boolean isListPageUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getListPagePattern(context))
                && url.toLowerCase().matches(SettingsStore.getListPagePattern(context));
    }

    /**
     * Applies the same guarded full-match test against the reserved-site pattern.
     */
    public static boolean isReservedSiteUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getReservedSitePattern(context))
                && url.toLowerCase().matches(SettingsStore.getReservedSitePattern(context));
    }

    /**
     * Selects FallbackSource. That branch comes right after isFallbackStreamUrl, so a url matching
     * both goes to FallbackStreamParser.
     */
    public static boolean isFallbackSourceUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getFallbackSourcePattern(context))
                && url.toLowerCase().matches(SettingsStore.getFallbackSourcePattern(context));
    }

    /**
     * A full match selects MediaParser.parseDocMedia, checked just after the ScriptJsonParser
     * video-path branch.
     */
    public static boolean isDocMediaUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getDocMediaPattern(context))
                && url.toLowerCase().matches(SettingsStore.getDocMediaPattern(context));
    }

    /**
     * Returns true when the url contains the configured host or fully matches the configured
     * pattern; neither setting is tested for emptiness. The url is on the list isUnknownUrl uses,
     * and in fetchAndParse it calls JsonResultParser.search rather than parse.
     */
    public static boolean isJsonResultUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && (url.toLowerCase().contains(SettingsStore.getJsonResultHost(context)) || url.toLowerCase().matches(SettingsStore.getJsonResultPattern(context)));
    }

    /**
     * Besides choosing PageVideoParser, a match makes fetchAndParse use the plain client instead
     * of the cookie client.
     */
    public static boolean isPageVideoUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getPageVideoPattern(context))
                && url.toLowerCase().matches(SettingsStore.getPageVideoPattern(context));
    }

    /**
     * A full match selects MediaParser.parseElementMedia, the branch right after the doc-media
     * check.
     */
    public static boolean isElementMediaUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getElementMediaPattern(context))
                && url.toLowerCase().matches(SettingsStore.getElementMediaPattern(context));
    }

    /**
     * A full match selects HtmlResultSource, near the end of the fetchAndParse chain.
     */
    public static boolean isHtmlResultUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getHtmlResultPattern(context))
                && url.toLowerCase().matches(SettingsStore.getHtmlResultPattern(context));
    }

    /**
     * Needs both the primary host and the literal "/view_video" somewhere in the lowercased url,
     * and the two need not be adjacent. isSecondaryViewVideoUrl, by contrast, needs its host
     * immediately followed by "/view_video". A match picks the region setting as the client header
     * value and routes the body to ApiStreamParser.
     */
    public static boolean isPrimaryViewVideoUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && url.toLowerCase().contains(SettingsStore.getPrimaryVideoHost(context))
                && url.toLowerCase().contains("/view_video");
    }

    /**
     * Host-only check, wider than isPrimaryViewVideoUrl because the path is ignored. It is used by
     * isAnyRuleMatch.
     */
    public static boolean isPrimaryVideoHostUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase()
                .contains(SettingsStore.getPrimaryVideoHost(context));
    }

    /**
     * Requires the secondary host immediately followed by "/view_video". For example,
     * "<host>/view_video.php?x" matches, while "<host>/a/view_video" does not. A match picks the
     * session setting as the client header value.
     */
    public static boolean isSecondaryViewVideoUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase()
                .contains(SettingsStore.getSecondaryVideoHost(context) + "/view_video");
    }

    /**
     * Host-only counterpart of isSecondaryViewVideoUrl, with no path requirement.
     */
    public static boolean isSecondaryVideoHostUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && url.toLowerCase().contains(SettingsStore.getSecondaryVideoHost(context));
    }

    /**
     * Host-level test that is broader than the parser predicates. It is true for any url on the
     * primary, extra, API stream or numeric-path host, whatever the path.
     */
    public static boolean isAnyRuleMatch(Context context, String url) {
        return isPrimaryVideoHostUrl(context, url) || isExtraHostUrl(context, url) || isApiStreamHostUrl(context, url) || isNumericPathHost(context, url);
    }

    /**
     * A full match selects PlaylistStreamParser, the second-to-last branch of fetchAndParse.
     */
    public static boolean isPlaylistStreamUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getPlaylistStreamPattern(context))
                && url.toLowerCase().matches(SettingsStore.getPlaylistStreamPattern(context));
    }

    /**
     * startDownloadInternal drops a json feed url unless an explicit request url is passed, so
     * this url only reaches fetchAndParse through startDownload or startDownloadWithExtra with a
     * request url. There, MediaParser.parseJsonFeed is called without the title.
     */
    public static boolean isJsonFeedUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getJsonFeedPattern(context))
                && url.toLowerCase().matches(SettingsStore.getJsonFeedPattern(context));
    }

    /**
     * Applies the same substring test against the API stream host as isApiStreamHostUrl. A match
     * routes the body to ApiStreamParser.
     */
    public static boolean isApiStreamUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase()
                .contains(SettingsStore.getApiStreamHost(context));
    }

    /**
     * Same test as isApiStreamUrl; this one is used by isAnyRuleMatch.
     */
    public static boolean isApiStreamHostUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(SettingsStore.getApiStreamHost(context));
    }

    /**
     * A match stops startDownloadInternal at once through hasCacheOrValid. In dispatchResults it
     * also makes the listener's success flag come from the tasks DownloadTaskManager stores for
     * the page url rather than the list just passed in.
     */
    public static boolean isCachedTaskUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getCachedTaskPattern(context))
                && url.toLowerCase().matches(SettingsStore.getCachedTaskPattern(context));
    }

    /**
     * Starts from isAnyKnownUrl. A known url is turned to false when it also matches any predicate
     * in the list below, so the result is true only for urls accepted through some other rule. For
     * example, a url matched only by the API response host gives known=true and then false, while
     * a url matched only by isLinkMediaUrl stays true.
     */
    public static boolean isUnknownUrl(Context context, String url) {
        boolean isAnyKnownUrl = isAnyKnownUrl(context, url);
        if (isAnyKnownUrl) {
            if (isScriptMediaUrl(context, url) || isJsonPageUrl(context, url) || isApiResponseUrl(context, url) || isNestedJsonUrl(context, url) || isHostUrl(context, url) || isRedirectUrl(context, url) || isJsonFeedUrl(context, url) || isStaticPageUrl(context, url) || isJsonResultUrl(context, url) || isCookieSourceUrl(context, url) || isMetaMediaUrl(context, url) || isStaticPageUrl(context, url) || isCookieVideoUrl(context, url)) {
                isAnyKnownUrl = false;
            } else {
                isAnyKnownUrl = true;
            }
        }
        // An unknown or empty url was never set to true, so it returns false here as well.
        return isAnyKnownUrl;
    }

    /**
     * Needs the embedded-json host and "video/" somewhere in the lowercased url. A match picks the
     * locale setting as the client header value. EmbeddedJsonParser is used only if no earlier
     * branch matched.
     */
    public static boolean isEmbeddedJsonUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase()
                .contains(SettingsStore.getEmbeddedJsonHost(context)) && url.toLowerCase()
                .contains("video/");
    }

    /**
     * True for a url on the API response host, or for any url containing the main host outside a
     * ".com/accounts/" path.
     */
    public static boolean isRedirectOrApi(Context context, String url) {
        return isApiResponseUrl(context, url) || isHostUrl(context, url);
    }

    /**
     * Substring test against the nested-json host. In fetchAndParse it is tested after the API
     * response branch, so a url matching both goes to MediaParser.parseApiResponse.
     */
    public static boolean isNestedJsonUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && url.toLowerCase().contains(SettingsStore.getNestedJsonHost(context));
    }

    /**
     * Uses the WebView's current url as the page url and its title as the title, with an empty
     * request url so that startDownloadInternal derives one. Like the other entry points it is
     * synchronized on the class, so concurrent callers run the filtering and queue checks one at a
     * time.
     */
    public static synchronized void startFromWebView(Context context, WebView w) {
        if (w == null)
            return;
        startDownload(context, w.getUrl(), "", w.getTitle());
    }

    /**
     * Replays a LoadRequest: its url becomes the page url, with no request url, title or extra
     * page url. The same object travels through the intent, so the listener's onFinished gets it
     * back. Because its url is non-null, onHandleWork skips onUrlRequested for it.
     */
    public static synchronized void startWithRetry(Context context, LoadRequest retryObj) {
        if (retryObj == null || TextUtils.isEmpty(retryObj.getUrl()))
            return;
        startDownloadInternal(context, retryObj.getUrl(), "", "", "", retryObj);
    }

    /**
     * Passes a new LoadRequest and no extra page url. A supplied requestUrl is kept unless a later
     * site-specific rewrite in startDownloadInternal replaces it.
     */
    public static synchronized void startDownload(Context context, String fatherUrl, String requestUrl, String title) {
        startDownloadInternal(context, fatherUrl, requestUrl, title, "", new LoadRequest());
    }

    /**
     * The extra pageUrl is used in three places downstream. It lets the bare main-host page past
     * the first filter. It replaces the request url when it is itself a main-host url. It is
     * passed to MediaParser.fetchTweetMedia and to parseTweetId.
     */
    public static synchronized void startDownloadWithExtra(Context context, String fatherUrl, String requestUrl, String title, String pageUrl) {
        startDownloadInternal(context, fatherUrl, requestUrl, title, pageUrl, new LoadRequest());
    }

    /**
     * Runs a chain of early returns, derives the request url from the page url per site, and drops
     * the call if that request url is already in flight. It then either starts
     * MediaParser.fetchTweetMedia (API response host) or enqueues a job for onHandleWork. A url
     * that survives the filters but fails isAnyKnownUrl ends here with no dispatch and no listener
     * call.
     */
    public static synchronized void startDownloadInternal(Context context, String fatherUrl, String requestUrl, String title, String pageUrl, LoadRequest retryObj) {
        // Without a context no setting can be read, so the call is ignored.
        if (context == null)
            return;

        if (TextUtils.isEmpty(fatherUrl))
            return;
        // Excluded-site and cached-task urls never reach the network from this path.
        if (hasCacheOrValid(context, fatherUrl))
            return;
        String domain = "https://www." + SettingsStore.getMainHost(context);
        if (fatherUrl.equals(domain) && TextUtils.isEmpty(pageUrl))
            return;
        if (isJsonFeedUrl(context, fatherUrl) && TextUtils.isEmpty(requestUrl))
            return;
        // Skips urls that DownloadTaskManager already reports as downloading. Script-media home
        // pages, active redirect-host urls, and urls on the API response host or main host are
        // exempt and are parsed again even while a download runs.
        if (DownloadTaskManager.getInstance().hasDownloading(fatherUrl)
                && !fatherUrl.contains(SettingsStore.getScriptMediaHost(context) + "/home")
                && !isRedirectUrl(context, fatherUrl)
                && !fatherUrl.contains(SettingsStore.getApiResponseHost(context))
                && !fatherUrl.contains(SettingsStore.getMainHost(context)))
            return;

        if (fatherUrl.contains(SettingsStore.getScriptMediaHost(context)) && TextUtils.isEmpty(requestUrl)) {
            try {
                Pattern pattern = Pattern
                        .compile("\\w{4,5}://" + SettingsStore.getScriptMediaHost(context) + "/(\\d{4,}).*");
                Matcher matcher = pattern.matcher(fatherUrl);
                if (matcher.find()) {
                    // Long.parseLong throws NumberFormatException for a digit run too long for a
                    // long (more than 19 digits). The catch below then reports an empty result.
                    long id = Long.parseLong(matcher.group(1));
                    requestUrl = SettingsStore.getScriptMediaRequestPrefix(context) + id;
                }

                // When no id is found, an empty result is reported at once, so the listener's
                // onFinished fires with success false instead of the request vanishing.
                if (TextUtils.isEmpty(requestUrl)) {
                    dispatchResults(context, fatherUrl, requestUrl, new ArrayList<DownloadTask>(), retryObj);
                    return;
                }
            } catch (Exception ex) {
                dispatchResults(context, fatherUrl, requestUrl, new ArrayList<DownloadTask>(), retryObj);
                ex.printStackTrace();
                return;
            }
        } else if (isHostUrl(context, pageUrl)) {
            requestUrl = pageUrl;
        } else if (matchesContentPath(context, fatherUrl)) {
            try {
                Matcher matcher = Pattern.compile("/content/([A-Za-z0-9]+)").matcher(fatherUrl);
                if (matcher.find()) {
                    String videoId = matcher.group(1);
                    requestUrl = (NetUtils.extractBaseUrl(fatherUrl) + "/api/v3/videoplaylist/" + videoId);
                }

                // A matched content path with no usable id is reported as an empty result rather
                // than fetched.
                if (TextUtils.isEmpty(requestUrl)) {
                    dispatchResults(context, fatherUrl, requestUrl, new ArrayList<DownloadTask>(), retryObj);
                    return;
                }
            } catch (Exception ex) {
                dispatchResults(context, fatherUrl, requestUrl, new ArrayList<DownloadTask>(), retryObj);
                ex.printStackTrace();
                return;
            }
        } else if (isEncodedLinkUrl(context, fatherUrl)) {
            Pattern pattern = Pattern.compile("/videos/([0-9]+)/");
            Matcher matcher = pattern.matcher(fatherUrl);
            if (matcher.find()) {
                String videoId = matcher.group(1);
                requestUrl = NetUtils.extractBaseUrl(fatherUrl) + "/api/videofile.php?video_id=" + videoId;
            }
        }

        // With no supplied or derived request url, the page url itself is fetched.
        if (TextUtils.isEmpty(requestUrl))
            requestUrl = fatherUrl;

        if (isHostUrl(context, requestUrl)) {
            String prefix = requestUrl.substring(0, requestUrl.lastIndexOf("/"));
            if (prefix.length() < 50) {
                requestUrl = prefix + DeviceSettings.loadCachedHost(context);
            }
            urlRewritten = true;
        }

        // Copied into a final local because the anonymous MediaCallback below captures it.
        final String requestUrlFinal = requestUrl;
        // The same request url already queued means a job for it has not yet dispatched, so this
        // call is dropped.
        if (containsRequestUrl(requestUrlFinal))
            return;

        // Redirect-host pages whose request url does not start with the configured redirect prefix
        // are only recorded in pendingUrls. They get no fetch and no listener call.
        if (isRedirectUrl(context, fatherUrl) && !requestUrlFinal.startsWith(SettingsStore.getRedirectRequestPrefix(context))) {
            addPendingUrl(fatherUrl);
            return;
        }

        // A null title becomes an empty string before it goes into the intent.
        String mTitle = "";
        if (!TextUtils.isEmpty(title))
            mTitle = title;

        // Only urls accepted by isAnyKnownUrl go further. The API response host takes a two-stage
        // path, and every other url is enqueued directly.
        if (isAnyKnownUrl(context, fatherUrl)) {
            if (isApiResponseUrl(context, fatherUrl)) {
                // fetchInProgress is a static flag shared by every request. It is cleared when
                // results arrive, when no fetch is queued, in the finally of fetchAndParse, or in
                // the catch of onHandleWork.
                fetchInProgress = true;
                final String title0 = mTitle;
                // fetchTweetMedia reports back through onMediaLoaded. A non-empty list is
                // dispatched directly with onParsed receiving its size. An empty or null list
                // falls back to an id-based API request handled by the service.
                MediaParser.fetchTweetMedia(context, mTitle, fatherUrl, pageUrl, new MediaParser.MediaCallback() {
                    @Override
                    public void onMediaLoaded(List<DownloadTask> results) {
                        // Starts empty so that the catch below can dispatch with no request url if
                        // the failure happens before the API url is formatted.
                        String finalUrl = "";
                        if (results != null && results.size() > 0) {
                            fetchInProgress = false;
                            dispatchResults(context, fatherUrl, requestUrlFinal, results, retryObj);
                            if (AppConfig.listener != null)
                                AppConfig.listener.onParsed(fatherUrl, results.size(), "", "");
                        } else {
                            try {
                                // The id is read from the extra page url first, and from the page
                                // url only when that gives 0. When both give 0 there is no id, and
                                // an empty result is reported.
                                long id = MediaParser.parseTweetId(context, pageUrl);
                                if (id == 0) {
                                    id = MediaParser.parseTweetId(context, fatherUrl);
                                }

                                if (id == 0) {
                                    fetchInProgress = false;
                                    dispatchResults(context, fatherUrl, "", new ArrayList<DownloadTask>(), retryObj);
                                    return;
                                }

                                // The id is substituted into the configured format string. The
                                // result is marked in flight so that a repeat call for it is
                                // dropped, then enqueued so that onHandleWork fetches it with the
                                // API response headers. fetchInProgress stays true until that
                                // fetchAndParse finishes.
                                fetchInProgress = true;
                                finalUrl = String.format(SettingsStore.getApiResponseUrlFormat(context), id);
                                queueRequestUrl(finalUrl);
                                Intent intent = new Intent(context, CoreService.class);
                                intent.putExtra("father_url", fatherUrl);
                                intent.putExtra("request_url", finalUrl);
                                intent.putExtra("title", title0);
                                intent.putExtra("retryObj", retryObj);
                                // Every enqueue in this class uses job id 1001; JobIntentService
                                // expects one fixed id per service class.
                                JobIntentService.enqueueWork(context, CoreService.class, 1001, intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                fetchInProgress = false;
                                dispatchResults(context, fatherUrl, finalUrl, new ArrayList<DownloadTask>(), retryObj);
                            }
                        }
                    }
                });
            } else {
                // Recorded before enqueueing so that a second call for the same request url is
                // dropped by containsRequestUrl while this job waits. dispatchResults removes it
                // after parsing.
                addRequestUrl(requestUrlFinal);
                try {
                    Intent intent = new Intent(context, CoreService.class);
                    intent.putExtra("father_url", fatherUrl);
                    intent.putExtra("request_url", requestUrlFinal);
                    intent.putExtra("title", mTitle);
                    intent.putExtra("retryObj", retryObj);
                    JobIntentService.enqueueWork(context, CoreService.class, 1001, intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    dispatchResults(context, fatherUrl, requestUrlFinal, new ArrayList<DownloadTask>(), retryObj);
                }
            }
        }
    }

    /**
     * Common exit for every outcome. It marks the page url pending, hands the tasks to
     * DownloadTaskManager, frees the request url so the same request can be made again, then tells
     * the listener whether there is at least one task. Failure paths call it with empty lists, so
     * the success flag is false for them.
     */
    public static void dispatchResults(Context context, String url, String requestUrl, List<DownloadTask> tasks, LoadRequest retryObj) {
        addPendingUrl(url);
        DownloadTaskManager.getInstance().enqueueTasks(context, url, tasks);
        // For redirect and cached-task urls, the success flag comes from the tasks the manager
        // holds for the page url after enqueueTasks, not from this batch alone.
        tasks = (isRedirectUrl(context, url) || isCachedTaskUrl(context, url)) ? DownloadTaskManager.getInstance().getTasks(url)
                : tasks;
        // Runs whether or not anything was parsed; removeRequestUrl ignores an empty request url.
        removeRequestUrl(requestUrl);
        if (AppConfig.listener != null) {
            AppConfig.listener.onFinished(url, tasks != null && tasks.size() > 0, retryObj);
        }
    }

    /**
     * Package-private entry to addRequestUrl. The API-response fallback in startDownloadInternal
     * uses it to mark the formatted API url as in flight.
     */
    static void queueRequestUrl(String requestUrl) {
        addRequestUrl(requestUrl);
    }

    /**
     * Runs on the worker thread. It picks an OkHttp client and header set from the page url,
     * executes the request synchronously and selects one parser by page url. Its finally always
     * calls dispatchResults, even after an exception or Error. results starts as an empty list, so
     * a failed request or a status that is not accepted dispatches an empty list.
     */
    private void fetchAndParse(final String title, final String fatherUrl, final String requestUrlFinal, final LoadRequest retryObj) {
        List<DownloadTask> results = new ArrayList<DownloadTask>();
        try {
            OkHttpClient client = null;
            // Numeric-path, script-media, cookie-finder, page-meta-alt, page-video and
            // page-source-alt pages use the plain client. Every other page goes through the cookie
            // client.
            if (isNumericPath(this, fatherUrl) || isScriptMediaUrl(this, fatherUrl) || isCookieFinderUrl(this, fatherUrl) || isPageMetaAltUrl(this, fatherUrl) || isPageVideoUrl(this, fatherUrl) || isPageSourceAltUrl(this, fatherUrl)) {
                client = HttpClients.getPlainClient();
            } else
                client = HttpClients.getCookieClient();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(requestUrlFinal);
            // Value sent under the configured client header name. Each branch below reads a
            // different DeviceSettings value and the first matching branch wins. An empty value
            // falls back to the default setting.
            String ua = "";
            if (isPrimaryViewVideoUrl(this, fatherUrl)) {
                ua = DeviceSettings.getRegionSetting(this);
            } else if (isSecondaryViewVideoUrl(this, fatherUrl)) {
                ua = DeviceSettings.getSessionSetting(this);
            } else if (isMetaMediaUrl(this, fatherUrl)) {
                ua = DeviceSettings.getExtendedSetting(this);
            } else if (matchesContentPath(this, fatherUrl)) {
                // Content-path pages also send the shared cookie from HeaderConfig, under the
                // configured cookie header name, when one is set.
                ua = DeviceSettings.getPrimarySetting(this);
                if (!TextUtils.isEmpty(HeaderConfig.cookie))
                    requestBuilder.addHeader(SettingsStore.getCookieHeaderName(this), HeaderConfig.cookie);
            } else if (isApiResponseUrl(this, fatherUrl)) {
                ua = DeviceSettings.getLanguageSetting(this);
                if (!TextUtils.isEmpty(HeaderConfig.authorization))
                    requestBuilder.addHeader("Authorization", HeaderConfig.authorization);
                if (!TextUtils.isEmpty(HeaderConfig.csrfToken))
                    requestBuilder.addHeader("x-csrf-token", HeaderConfig.csrfToken);
                requestBuilder.addHeader("Accept", "*/*");
            } else if (isEmbeddedJsonUrl(this, fatherUrl)) {
                ua = DeviceSettings.getLocaleSetting(this);
            } else if (isCookieVideoUrl(this, fatherUrl)) {
                ua = DeviceSettings.getChannelSetting(this);
            } else if (isJsonSourceFinderUrl(this, fatherUrl)) {
                ua = DeviceSettings.getSecondarySetting(this);
            } else {
                // For all other pages the value comes from lookupRegexValue on the page url. At
                // most one extra header is added, for page-meta, redirect or encoded-link pages,
                // checked in that order.
                ua = DeviceSettings.lookupRegexValue(this, fatherUrl);
                if (isPageMetaUrl(this, fatherUrl)) {
                    // Asks the server for an uncompressed body.
                    requestBuilder.addHeader("Accept-Encoding", "identity");
                } else if (isRedirectUrl(this, fatherUrl)) {
                    requestBuilder.addHeader("Accept-Language", "en");
                    requestBuilder.addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
                } else if (isEncodedLinkUrl(this, fatherUrl)) {
                    // The page url itself is sent as Referer.
                    requestBuilder.addHeader("Referer", fatherUrl);
                }
            }

            if (TextUtils.isEmpty(ua)) {
                ua = SettingsStore.getDefaultClientHeader(this);
            }

            // Exactly one client header is always added, because ua is never left empty unless the
            // default setting itself is empty.
            requestBuilder.addHeader(SettingsStore.getClientHeaderName(this), ua);
            // execute blocks this worker thread. An IOException lands in the catch below, and the
            // finally then dispatches an empty list.
            Response response = client.newCall(requestBuilder.build()).execute();
            // Accepted when the status is 2xx, or when it is 509 and the page url is a document
            // page. && binds tighter than ||, so the 509 exception applies only together with
            // isDocumentPageUrl.
            if (response.isSuccessful() || response.code() == 509 && isDocumentPageUrl(this, fatherUrl)) {
                // The whole body is read into one string. OkHttp's ResponseBody.string() also
                // closes the body, which is why only the else branch closes the response.
                String jsonStr = response.body().string();
                // Only four branches (PlaylistSource, HttpJsonParser, ApiResultParser,
                // HtmlSourceParser) fill this from the parser's sourceName; the rest pass "" to
                // onParsed.
                String sourceType = "";
                // Pick the parser for the site that matches the page url
                if (isLinkMediaUrl(this, fatherUrl) || isLinkMediaAltUrl(this, fatherUrl)) {
                    results = MediaParser.parseLinkMedia(this, title, fatherUrl, jsonStr);
                } else if (isPrimaryViewVideoUrl(this, fatherUrl) || isApiStreamUrl(this, fatherUrl) || isSecondaryViewVideoUrl(this, fatherUrl)) {
                    ApiStreamParser parser = new ApiStreamParser();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isPlaylistSourceUrl(this, fatherUrl)) {
                    PlaylistSource parser = new PlaylistSource();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                    sourceType = parser.sourceName;
                } else if (isJsonVideoUrl(this, fatherUrl)) {
                    JsonVideoParser parser = new JsonVideoParser();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isScriptMediaUrl(this, fatherUrl)) {
                    results = MediaParser.parseScriptMedia(this, title, fatherUrl, jsonStr);
                } else if (isJsonPageUrl(this, fatherUrl)) {
                    JsonPageSource parser = new JsonPageSource();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isArraySourceUrl(this, fatherUrl)) {
                    ArraySourceResolver resolver = new ArraySourceResolver();
                    results = resolver.parse(this, title, fatherUrl, jsonStr);
                } else if (isNumericPath(this, fatherUrl)) {
                    HttpJsonParser parser = new HttpJsonParser();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                    sourceType = parser.sourceName;
                } else if (isEmbeddedJsonUrl(this, fatherUrl)) {
                    EmbeddedJsonParser parser = new EmbeddedJsonParser();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isApiResponseUrl(this, fatherUrl)) {
                    results = MediaParser.parseApiResponse(this, title, fatherUrl, jsonStr);
                } else if (isNestedJsonUrl(this, fatherUrl)) {
                    NestedJsonParser nestedParser = new NestedJsonParser();
                    results = nestedParser.parse(this, title, fatherUrl, jsonStr);
                } else if (isNeverMatched(this, fatherUrl)) {
                    results = MediaParser.parseEmbeddedJson(this, title, fatherUrl, jsonStr);
                } else if (isSingleMediaUrl(this, fatherUrl)) {
                    results = MediaParser.parseSingleMedia(this, title, fatherUrl, jsonStr);
                } else if (isHostUrl(this, fatherUrl)) {
                    ApiResultParser parser = new ApiResultParser();
                    // ApiResultParser also gets the request url, which may be the main-host url
                    // rewritten with the cached host value in startDownloadInternal.
                    results = parser.parseResponse(this, title, fatherUrl, jsonStr, requestUrlFinal);
                    sourceType = parser.sourceName;
                } else if (isRedirectUrl(this, fatherUrl)) {
                    // Passes the url of the final request after OkHttp followed any redirects,
                    // which can differ from requestUrlFinal, together with the page url.
                    String realUrl = response.request().url().toString();
                    HtmlLinkParser parser = new HtmlLinkParser();
                    results = parser.parseLinks(this, realUrl, fatherUrl, jsonStr);
                } else if (matchesVideoPath(this, fatherUrl)) {
                    ScriptJsonParser parser = new ScriptJsonParser();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isDocMediaUrl(this, fatherUrl)) {
                    results = MediaParser.parseDocMedia(this, title, fatherUrl, jsonStr);
                } else if (isElementMediaUrl(this, fatherUrl)) {
                    results = MediaParser.parseElementMedia(this, title, fatherUrl, jsonStr);
                } else if (isHtmlMediaUrl(this, fatherUrl)) {
                    results = MediaParser.parseHtmlMedia(this, title, fatherUrl, jsonStr);
                } else if (isDocumentStreamUrl(this, fatherUrl) || isDocumentStreamAltUrl(this, fatherUrl)) {
                    DocumentStreamParser parser = new DocumentStreamParser();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isHtmlVideoListUrl(this, fatherUrl)) {
                    results = MediaParser.parseHtmlVideoList(this, title, fatherUrl, jsonStr);
                } else if (isMetaMediaUrl(this, fatherUrl)) {
                    results = MediaParser.parseMetaMedia(this, title, fatherUrl, jsonStr);
                } else if (isJsonArrayUrl(this, fatherUrl)) {
                    results = MediaParser.parseJsonArray(this, title, fatherUrl, jsonStr);
                } else if (isEmbedIframeUrl(this, fatherUrl)) {
                    results = MediaParser.parseEmbedIframe(this, title, fatherUrl, jsonStr);
                } else if (isJsonFeedUrl(this, fatherUrl)) {
                    results = MediaParser.parseJsonFeed(this, fatherUrl, jsonStr);
                } else if (matchesContentPath(this, fatherUrl)) {
                    JsonLinkParser parser = new JsonLinkParser();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isDocumentPageUrl(this, fatherUrl)) {
                    DocumentPageSource parser = new DocumentPageSource();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isHtmlSourceUrl(this, fatherUrl)) {
                    HtmlSourceParser parser = new HtmlSourceParser();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                    sourceType = parser.sourceName;
                } else if (isCookieSourceUrl(this, fatherUrl)) {
                    CookieSourceResolver resolver = new CookieSourceResolver();
                    results = resolver.parse(this, title, fatherUrl, jsonStr);
                } else if (isJsonResultUrl(this, fatherUrl)) {
                    JsonResultParser parser = new JsonResultParser();
                    // Unlike the other parser objects, JsonResultParser is called through search,
                    // with an extra boolean argument.
                    results = parser.search(this, title, fatherUrl, jsonStr, true);
                } else if (isCookieVideoUrl(this, fatherUrl)) {
                    CookieVideoParser parser = new CookieVideoParser();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isListPageUrl(this, fatherUrl)) {
                    ListPageSource parser = new ListPageSource();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isVideoPageUrl(this, fatherUrl)) {
                    VideoPageSource parser = new VideoPageSource();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isPageMetaAltUrl(this, fatherUrl) || isPageMetaUrl(this, fatherUrl)) {
                    PageMetaParser parser = new PageMetaParser();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isDocumentVideoUrl(this, fatherUrl)) {
                    DocumentVideoParser parser = new DocumentVideoParser();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isPageSourceUrl(this, fatherUrl) || isPageSourceAltUrl(this, fatherUrl)) {
                    PageSourceFinder parser = new PageSourceFinder();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isResolvedPageUrl(this, fatherUrl)) {
                    PageSourceResolver resolver = new PageSourceResolver();
                    results = resolver.parse(this, title, fatherUrl, jsonStr);
                } else if (isCookieFinderUrl(this, fatherUrl)) {
                    CookieSourceFinder parser = new CookieSourceFinder();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isPageVideoAltUrl(this, fatherUrl) || isPageVideoUrl(this, fatherUrl) || isPageVideoMirrorUrl(this, fatherUrl)) {
                    PageVideoParser parser = new PageVideoParser();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isRegexPageUrl(this, fatherUrl)) {
                    RegexPageSource parser = new RegexPageSource();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isRegexSourceUrl(this, fatherUrl)) {
                    RegexSourceResolver resolver = new RegexSourceResolver();
                    results = resolver.parse(this, title, fatherUrl, jsonStr);
                } else if (isEmbeddedLinkUrl(this, fatherUrl)) {
                    EmbeddedUrlParser parser = new EmbeddedUrlParser();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isSingleSourceUrl(this, fatherUrl)) {
                    SingleSourceResolver resolver = new SingleSourceResolver();
                    results = resolver.parse(this, title, fatherUrl, jsonStr);
                } else if (isFallbackStreamUrl(this, fatherUrl)) {
                    FallbackStreamParser parser = new FallbackStreamParser();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isFallbackSourceUrl(this, fatherUrl)) {
                    FallbackSource parser = new FallbackSource();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isJsonSourceFinderUrl(this, fatherUrl)) {
                    JsonSourceFinder parser = new JsonSourceFinder();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isJsonMapSourceUrl(this, fatherUrl)) {
                    JsonMapSourceParser parser = new JsonMapSourceParser();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isMetaTagVideoUrl(this, fatherUrl)) {
                    MetaTagVideoParser parser = new MetaTagVideoParser();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isJsonArraySourceUrl(this, fatherUrl)) {
                    JsonArraySourceParser parser = new JsonArraySourceParser();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isRedirectPageUrl(this, fatherUrl)) {
                    RedirectPageSource parser = new RedirectPageSource();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isJsonSourceResolverUrl(this, fatherUrl)) {
                    JsonSourceResolver resolver = new JsonSourceResolver();
                    results = resolver.parse(this, title, fatherUrl, jsonStr);
                } else if (isEncodedLinkUrl(this, fatherUrl)) {
                    EncodedLinkParser parser = new EncodedLinkParser();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isHtmlResultUrl(this, fatherUrl)) {
                    HtmlResultSource parser = new HtmlResultSource();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isElementScanUrl(this, fatherUrl)) {
                    ElementScanParser parser = new ElementScanParser();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isDomSourceUrl(this, fatherUrl)) {
                    DomSourceParser parser = new DomSourceParser();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isEncodedSourceUrl(this, fatherUrl)) {
                    EncodedSourceFinder parser = new EncodedSourceFinder();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isPlaylistStreamUrl(this, fatherUrl)) {
                    PlaylistStreamParser parser = new PlaylistStreamParser();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                } else if (isJsonApiUrl(this, fatherUrl)) {
                    JsonApiSource parser = new JsonApiSource();
                    results = parser.parse(this, title, fatherUrl, jsonStr);
                }
                // Reports the parsed count even when it is zero or no branch matched; onFinished
                // follows from the finally block.
                if (AppConfig.listener != null) {
                    AppConfig.listener.onParsed(fatherUrl, results == null ? 0 : results.size(), "", sourceType);
                }
            } else {
                // For a status that is not accepted, the body is never read, so the response is
                // closed here to release the connection; results stays empty.
                response.close();
            }
        } catch (Exception ex) {
            // Exceptions are only printed. If the failure came after a parser returned, results
            // holds that parser's list; otherwise it is still the empty list.
            ex.printStackTrace();
        } catch (Error er) {
            // Errors such as an OutOfMemoryError from a very large body are caught too, so the
            // finally still runs dispatchResults for this job.
            er.printStackTrace();
        } finally {
            // Dispatches first and then clears both shared flags, so on this thread the listener
            // has already been told by the time the flags read false.
            dispatchResults(this, fatherUrl, requestUrlFinal, results, retryObj);
            fetchInProgress = false;
            urlRewritten = false;
        }
    }

    /**
     * A full match selects MediaParser.parseHtmlMedia, checked just after the element-media
     * branch.
     */
    public static boolean isHtmlMediaUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getHtmlMediaPattern(context))
                && url.toLowerCase().matches(SettingsStore.getHtmlMediaPattern(context));
    }

    /**
     * Needs the video-path host immediately followed by "/video/" in the lowercased url. A match
     * selects ScriptJsonParser.
     */
    public static boolean matchesVideoPath(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && url.toLowerCase().contains(SettingsStore.getVideoPathHost(context) + "/video/");
    }

    /**
     * Recreates the list if it is null, ignores empty urls and keeps each url once, so repeated
     * dispatches for the same page do not grow the list.
     */
    private static synchronized void addPendingUrl(String url) {
        if (pendingUrls == null)
            pendingUrls = new ArrayList<>();
        if (!TextUtils.isEmpty(url) && !pendingUrls.contains(url))
            pendingUrls.add(url);
    }

    /**
     * Either this or isDocumentStreamAltUrl selects DocumentStreamParser in fetchAndParse.
     */
    public static boolean isDocumentStreamUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getDocumentStreamPattern(context))
                && url.toLowerCase().matches(SettingsStore.getDocumentStreamPattern(context));
    }

    /**
     * The value returned by DeviceSettings.getDeviceId is used as the regex, and the lowercased
     * url must fully match it. A match selects MediaParser.parseSingleMedia.
     */
    public static boolean isSingleMediaUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(DeviceSettings.getDeviceId(context))
                && url.toLowerCase().matches(DeviceSettings.getDeviceId(context));
    }

    /**
     * Recreates the queue if it is null and keeps each request url once. Because of that, a single
     * removal in removeRequestUrl clears it.
     */
    private static synchronized void addRequestUrl(String requestUrl) {
        if (requestUrlQueue == null) {
            requestUrlQueue = new ArrayList<>();
        }

        if (!requestUrlQueue.contains(requestUrl))
            requestUrlQueue.add(requestUrl);
    }

    /**
     * The archived-site pattern is not tested for emptiness before matching.
     */
    public static boolean isArchivedSiteUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && url.toLowerCase().matches(SettingsStore.getArchivedSitePattern(context));
    }

    /**
     * Besides choosing PageMetaParser, a match makes fetchAndParse request the identity encoding.
     */
    public static boolean isPageMetaUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getPageMetaPattern(context))
                && url.toLowerCase().matches(SettingsStore.getPageMetaPattern(context));
    }

    /**
     * Listed in isAnyKnownUrl, so these urls pass the start filter, but no fetchAndParse branch
     * tests this rule. A url that matches only this rule is fetched and reported with an empty
     * list.
     */
    public static boolean isStaticPageUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && url.toLowerCase().matches(SettingsStore.getStaticPagePattern(context));
    }

    /**
     * Exact string comparison, so the same url with a different query order or case counts as a
     * new request.
     */
    private static synchronized boolean containsRequestUrl(String requestUrl) {
        return requestUrlQueue != null && requestUrlQueue.contains(requestUrl);
    }

    /**
     * On the numeric-path host, the full original url must contain a slash-enclosed segment of 4
     * to 100 digits. For example, ".../v/123456/title" matches, while ".../v/123/title" and a
     * trailing ".../123456" with no slash after it do not.
     */
    public static boolean isNumericPath(Context context, String url) {
        if (!TextUtils.isEmpty(url) && url.toLowerCase().contains(SettingsStore.getNumericPathHost(context)))
            return url.matches(".*/([0-9]){4,100}/.*");
        return false;
    }

    /**
     * Empties the list in place under the class lock.
     */
    public static synchronized void clearPendingUrls() {
        if (pendingUrls != null) {
            pendingUrls.clear();
        }
    }

    /**
     * Selects FallbackStreamParser, tested just before isFallbackSourceUrl.
     */
    public static boolean isFallbackStreamUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getFallbackStreamPattern(context))
                && url.toLowerCase().matches(SettingsStore.getFallbackStreamPattern(context));
    }

    /**
     * Exact match only; an empty url or a list that was never created gives false.
     */
    public static synchronized boolean containsPendingUrl(String url) {
        return pendingUrls != null && !TextUtils.isEmpty(url) && pendingUrls.contains(url);
    }

    /**
     * Host-only counterpart of isNumericPath, used by isAnyRuleMatch, with no digit-segment
     * requirement.
     */
    public static boolean isNumericPathHost(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && url.toLowerCase().contains(SettingsStore.getNumericPathHost(context));
    }

    /**
     * A full match selects MediaParser.parseHtmlVideoList.
     */
    public static boolean isHtmlVideoListUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getHtmlVideoListPattern(context))
                && url.toLowerCase().matches(SettingsStore.getHtmlVideoListPattern(context));
    }

    /**
     * Works the other way round from containsRequestUrl: it is true when any queued request url
     * contains the given text. For example, "12345" matches a queued ".../api?id=12345". Any
     * exception during the scan, including the NullPointerException String.contains throws for a
     * null argument, is printed and treated as no match.
     */
    public static synchronized boolean containsRequestUrlSubstring(String url) {
        try {
            if (requestUrlQueue != null && requestUrlQueue.size() > 0) {
                for (String requestUrl : requestUrlQueue) {
                    if (!TextUtils.isEmpty(requestUrl) && requestUrl.contains(url)) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Selects RegexPageSource, tested before isRegexSourceUrl in fetchAndParse.
     */
    public static boolean isRegexPageUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getRegexPagePattern(context))
                && url.toLowerCase().matches(SettingsStore.getRegexPagePattern(context));
    }

    /**
     * Removes one occurrence. addPendingUrl never stores duplicates, so that clears the url.
     */
    public static synchronized void removePendingUrl(String url) {
        if (!TextUtils.isEmpty(url) && pendingUrls != null)
            pendingUrls.remove(url);
    }

    /**
     * A full match selects MediaParser.parseJsonArray.
     */
    public static boolean isJsonArrayUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getJsonArrayPattern(context))
                && url.toLowerCase().matches(SettingsStore.getJsonArrayPattern(context));
    }

    /**
     * Selects RedirectPageSource, near the end of the fetchAndParse chain.
     */
    public static boolean isRedirectPageUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getRedirectPagePattern(context))
                && url.toLowerCase().matches(SettingsStore.getRedirectPagePattern(context));
    }

    /**
     * Ignores empty request urls, such as those dispatched when no id could be derived.
     */
    private static synchronized void removeRequestUrl(String requestUrl) {
        if (requestUrlQueue != null && !TextUtils.isEmpty(requestUrl)) {
            requestUrlQueue.remove(requestUrl);
        }
    }

    /**
     * Selects DomSourceParser, one of the last branches of fetchAndParse.
     */
    public static boolean isDomSourceUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getDomSourcePattern(context))
                && url.toLowerCase().matches(SettingsStore.getDomSourcePattern(context));
    }

    /**
     * A substring match sends startDownloadInternal into the MediaParser.fetchTweetMedia path, and
     * makes fetchAndParse add the Authorization, x-csrf-token and Accept headers.
     */
    public static boolean isApiResponseUrl(Context context, String url) {
        return !TextUtils.isEmpty(url)
                && url.toLowerCase().contains(SettingsStore.getApiResponseHost(context));
    }

    /**
     * Returns false for every url.
     */
    public static boolean isNeverMatched(Context context, String url) {
        return false;
    }

    /**
     * Together with isPageVideoUrl and isPageVideoMirrorUrl, this selects PageVideoParser.
     */
    public static boolean isPageVideoAltUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getPageVideoAltPattern(context))
                && url.toLowerCase().matches(SettingsStore.getPageVideoAltPattern(context));
    }

    /**
     * Part of hasCacheOrValid, so a match is dropped at the start of startDownloadInternal; it is
     * also listed in isAnyKnownUrl.
     */
    public static boolean isExcludedSiteUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getExcludedSitePattern(context))
                && url.toLowerCase().matches(SettingsStore.getExcludedSitePattern(context));
    }

    /**
     * Needs the script-media host as a substring and a url longer than 18 characters. Shorter urls
     * are rejected even when they contain the host.
     */
    public static boolean isScriptMediaUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(SettingsStore.getScriptMediaHost(context)) && url.length() > 18;
    }

    /**
     * Selects ElementScanParser, one of the last branches of fetchAndParse.
     */
    public static boolean isElementScanUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getElementScanPattern(context))
                && url.toLowerCase().matches(SettingsStore.getElementScanPattern(context));
    }

    /**
     * A match picks the channel setting as the client header value and selects CookieVideoParser.
     * It is also on the list isUnknownUrl uses to turn a known url to false.
     */
    public static boolean isCookieVideoUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getCookieVideoPattern(context))
                && url.toLowerCase().matches(SettingsStore.getCookieVideoPattern(context));
    }

    /**
     * Besides choosing PageMetaParser, a match makes fetchAndParse use the plain client.
     */
    public static boolean isPageMetaAltUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getPageMetaAltPattern(context))
                && url.toLowerCase().matches(SettingsStore.getPageMetaAltPattern(context));
    }

    /**
     * Alternative pattern for DocumentStreamParser, tested together with isDocumentStreamUrl.
     */
    public static boolean isDocumentStreamAltUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getDocumentStreamAltPattern(context))
                && url.toLowerCase().matches(SettingsStore.getDocumentStreamAltPattern(context));
    }

    /**
     * Needs the json-page host and "video/" somewhere in the lowercased url. A match selects
     * JsonPageSource.
     */
    public static boolean isJsonPageUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase()
                .contains(SettingsStore.getJsonPageHost(context)) && url.toLowerCase()
                .contains("video/");
    }

    /**
     * Two sources are tried in turn: the configured pattern first, then the value cached by
     * DeviceSettings.loadCachedName, also used as a full-match regex. Either match is enough.
     */
    public static boolean isEmbedIframeUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (!TextUtils.isEmpty(SettingsStore.getEmbedIframePattern(context)) && url.toLowerCase().matches(SettingsStore.getEmbedIframePattern(context))) {
            return true;
        }

        return !TextUtils.isEmpty(DeviceSettings.loadCachedName(context)) && url.toLowerCase().matches(DeviceSettings.loadCachedName(context));
    }

    /**
     * Besides choosing DocumentPageSource, a match lets fetchAndParse accept a 509 status as if it
     * were successful.
     */
    public static boolean isDocumentPageUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getDocumentPagePattern(context))
                && url.toLowerCase().matches(SettingsStore.getDocumentPagePattern(context));
    }

    /**
     * Selects JsonVideoParser, early in the fetchAndParse chain.
     */
    public static boolean isJsonVideoUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getJsonVideoPattern(context))
                && url.toLowerCase().matches(SettingsStore.getJsonVideoPattern(context));
    }

    /**
     * Needs the redirect host in the lowercased url and a listener whose isEnabled() is true. With
     * no listener, or a disabled one, these urls are not treated as redirect urls anywhere,
     * including the start filters and parser choice.
     */
    public static boolean isRedirectUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url) && url.toLowerCase().contains(SettingsStore.getRedirectHost(context)) && AppConfig.listener != null && AppConfig.listener.isEnabled())
            return true;
        return false;
    }

    /**
     * Selects JsonMapSourceParser in fetchAndParse.
     */
    public static boolean isJsonMapSourceUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getJsonMapSourcePattern(context))
                && url.toLowerCase().matches(SettingsStore.getJsonMapSourcePattern(context));
    }

    /**
     * The pattern is tested on the lowercased url but "/content/" on the original. A url with
     * "/Content/" therefore fails even if the pattern matches.
     */
    public static boolean matchesContentPath(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getContentPathPattern(context))
                && url.toLowerCase().matches(SettingsStore.getContentPathPattern(context)) && url.contains("/content/");
    }

    /**
     * Alternative pattern that, with isLinkMediaUrl, selects MediaParser.parseLinkMedia, the first
     * branch of fetchAndParse.
     */
    public static boolean isLinkMediaAltUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getLinkMediaAltPattern(context))
                && url.toLowerCase().matches(SettingsStore.getLinkMediaAltPattern(context));
    }

    /**
     * Selects MetaTagVideoParser in fetchAndParse.
     */
    public static boolean isMetaTagVideoUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getMetaTagVideoPattern(context))
                && url.toLowerCase().matches(SettingsStore.getMetaTagVideoPattern(context));
    }

    /**
     * Third pattern routed to PageVideoParser.
     */
    public static boolean isPageVideoMirrorUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getPageVideoMirrorPattern(context))
                && url.toLowerCase().matches(SettingsStore.getPageVideoMirrorPattern(context));
    }

    /**
     * Selects EmbeddedUrlParser in fetchAndParse.
     */
    public static boolean isEmbeddedLinkUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getEmbeddedLinkPattern(context))
                && url.toLowerCase().matches(SettingsStore.getEmbeddedLinkPattern(context));
    }

    /**
     * Selects JsonArraySourceParser in fetchAndParse.
     */
    public static boolean isJsonArraySourceUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getJsonArraySourcePattern(context))
                && url.toLowerCase().matches(SettingsStore.getJsonArraySourcePattern(context));
    }

    /**
     * Same guarded full-match test against the dormant-site pattern.
     */
    public static boolean isDormantSiteUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getDormantSitePattern(context))
                && url.toLowerCase().matches(SettingsStore.getDormantSitePattern(context));
    }

    /**
     * Tested first in fetchAndParse, so a link-media url always goes to MediaParser.parseLinkMedia
     * whatever else it matches.
     */
    public static boolean isLinkMediaUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getLinkMediaPattern(context))
                && url.toLowerCase().matches(SettingsStore.getLinkMediaPattern(context));
    }

    /**
     * Selects HtmlSourceParser, one of the four branches that report a sourceName.
     */
    public static boolean isHtmlSourceUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getHtmlSourcePattern(context))
                && url.toLowerCase().matches(SettingsStore.getHtmlSourcePattern(context));
    }

    /**
     * Together with isPageSourceAltUrl, this selects PageSourceFinder.
     */
    public static boolean isPageSourceUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getPageSourcePattern(context))
                && url.toLowerCase().matches(SettingsStore.getPageSourcePattern(context));
    }

    /**
     * Case-sensitive test on the original url against the main host, unlike most checks here. Any
     * url containing ".com/accounts/" is excluded.
     */
    public static boolean isHostUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.contains(SettingsStore.getMainHost(context)) && !url.contains(".com/accounts/");
    }

    /**
     * Besides choosing PageSourceFinder, a match makes fetchAndParse use the plain client.
     */
    public static boolean isPageSourceAltUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getPageSourceAltPattern(context))
                && url.toLowerCase().matches(SettingsStore.getPageSourceAltPattern(context));
    }

    /**
     * A match picks the secondary setting as the client header value and selects JsonSourceFinder.
     */
    public static boolean isJsonSourceFinderUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getJsonSourceFinderPattern(context))
                && url.toLowerCase().matches(SettingsStore.getJsonSourceFinderPattern(context));
    }

    /**
     * Selects DocumentVideoParser in fetchAndParse.
     */
    public static boolean isDocumentVideoUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getDocumentVideoPattern(context))
                && url.toLowerCase().matches(SettingsStore.getDocumentVideoPattern(context));
    }

    /**
     * True for excluded-site or cached-task urls; startDownloadInternal returns at once when it is
     * true.
     */
    private static boolean hasCacheOrValid(Context context, String url) {
        return isExcludedSiteUrl(context, url) || isCachedTaskUrl(context, url);
    }

    /**
     * Selects PageSourceResolver in fetchAndParse.
     */
    public static boolean isResolvedPageUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getResolvedPagePattern(context))
                && url.toLowerCase().matches(SettingsStore.getResolvedPagePattern(context));
    }

    /**
     * A match picks the extended setting as the client header value and selects
     * MediaParser.parseMetaMedia. It is also on isUnknownUrl's list.
     */
    public static boolean isMetaMediaUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getMetaMediaPattern(context))
                && url.toLowerCase().matches(SettingsStore.getMetaMediaPattern(context));
    }

    /**
     * Selects SingleSourceResolver in fetchAndParse.
     */
    public static boolean isSingleSourceUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getSingleSourcePattern(context))
                && url.toLowerCase().matches(SettingsStore.getSingleSourcePattern(context));
    }

    /**
     * Besides choosing CookieSourceFinder, a match makes fetchAndParse use the plain client.
     */
    public static boolean isCookieFinderUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getCookieFinderPattern(context))
                && url.toLowerCase().matches(SettingsStore.getCookieFinderPattern(context));
    }

    /**
     * Substring test against the array-source host; a match selects ArraySourceResolver.
     */
    public static boolean isArraySourceUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().contains(SettingsStore.getArraySourceHost(context));
    }

    /**
     * Gate for startDownloadInternal. It returns false for empty urls and for any url containing
     * an entry of the listener's ignore list, compared case-insensitively. Otherwise it is true
     * when any site rule matches. The order of the rules below does not change the result; it only
     * decides how many are evaluated before one matches.
     */
    public static boolean isAnyKnownUrl(Context context, String url) {
        if (TextUtils.isEmpty(url))
            return false;
        // Urls on the listener's ignore list are never handled
        if (AppConfig.listener != null) {
            List<String> ignoredUrls = AppConfig.listener.getIgnoredUrls();
            if (ignoredUrls != null && ignoredUrls.size() > 0) {
                for (int i = 0; i < ignoredUrls.size(); i++) {
                    if (url.toLowerCase().contains(ignoredUrls.get(i).toLowerCase()))
                        return false;
                }
            }
        }

        // Each predicate reads its own setting from SettingsStore again, so one call can make
        // dozens of settings lookups before returning false.
        return isLinkMediaUrl(context, url) || isLinkMediaAltUrl(context, url) || isJsonVideoUrl(context, url) || isScriptMediaUrl(context, url)
                || isJsonPageUrl(context, url)
                || isArraySourceUrl(context, url)
                || isEmbeddedJsonUrl(context, url)
                || isPrimaryViewVideoUrl(context, url)
                || isPlaylistSourceUrl(context, url)
                || isSecondaryViewVideoUrl(context, url)
                || isApiStreamUrl(context, url)
                || isNumericPath(context, url)
                || isApiResponseUrl(context, url)
                || isNestedJsonUrl(context, url)
                || isHostUrl(context, url)
                || isRedirectUrl(context, url)
                || matchesVideoPath(context, url)
                || isDocMediaUrl(context, url)
                || isElementMediaUrl(context, url)
                || isHtmlMediaUrl(context, url)
                || isDocumentStreamUrl(context, url)
                || isDocumentStreamAltUrl(context, url)
                || isPageMetaAltUrl(context, url)
                || isHtmlVideoListUrl(context, url)
                || isMetaMediaUrl(context, url)
                || isJsonArrayUrl(context, url)
                || isEmbedIframeUrl(context, url)
                || isJsonFeedUrl(context, url)
                || isStaticPageUrl(context, url)
                || matchesContentPath(context, url)
                || isDocumentPageUrl(context, url)
                || isHtmlSourceUrl(context, url)
                || isCookieSourceUrl(context, url)
                || isJsonResultUrl(context, url)
                || isRegexPageUrl(context, url)
                || isPageMetaUrl(context, url)
                || isCookieVideoUrl(context, url)
                || isListPageUrl(context, url)
                || isVideoPageUrl(context, url)
                || isDocumentVideoUrl(context, url)
                || isPageSourceUrl(context, url)
                || isResolvedPageUrl(context, url)
                || isExcludedSiteUrl(context, url)
                || isCachedTaskUrl(context, url)
                || isCookieFinderUrl(context, url)
                || isPageVideoAltUrl(context, url)
                || isRegexSourceUrl(context, url)
                || isEmbeddedLinkUrl(context, url)
                || isSingleSourceUrl(context, url)
                || isFallbackStreamUrl(context, url)
                || isFallbackSourceUrl(context, url)
                || isJsonSourceFinderUrl(context, url)
                || isJsonMapSourceUrl(context, url)
                || isMetaTagVideoUrl(context, url)
                || isPageVideoUrl(context, url)
                || isJsonArraySourceUrl(context, url)
                || isPageVideoMirrorUrl(context, url)
                || isRedirectPageUrl(context, url)
                || isPageSourceAltUrl(context, url)
                || isJsonSourceResolverUrl(context, url)
                || isEncodedLinkUrl(context, url)
                || isHtmlResultUrl(context, url)
                || isElementScanUrl(context, url)
                || isDomSourceUrl(context, url)
                || isEncodedSourceUrl(context, url)
                || isPlaylistStreamUrl(context, url)
                || isJsonApiUrl(context, url);

    }

    /**
     * Selects PlaylistSource, one of the four branches that report a sourceName.
     */
    public static boolean isPlaylistSourceUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SettingsStore.getPlaylistSourcePattern(context))
                && url.toLowerCase().matches(SettingsStore.getPlaylistSourcePattern(context));
    }

    /**
     * Public static flag written by startDownloadInternal, the MediaParser callback,
     * fetchAndParse's finally and onHandleWork's catch; the comment in startDownloadInternal lists
     * when it is cleared. urlRewritten is set only by startDownloadInternal for main-host request
     * urls and cleared in the same two places.
     */
    public static boolean fetchInProgress = false;
    public static boolean urlRewritten = false;

    /**
     * Reads the extras that startDownloadInternal puts into the intent ("title", "father_url",
     * "request_url", "retryObj"); these keys must stay the same on both sides.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        if (intent == null)
            return;

        try {
            String title = intent.getStringExtra("title");
            String fatherUrl = intent.getStringExtra("father_url");
            String requestUrl = intent.getStringExtra("request_url");
            LoadRequest retryObj = (LoadRequest) intent.getSerializableExtra("retryObj");
            // A missing LoadRequest is replaced with a new one, so the code below never handles
            // null.
            if (retryObj == null) {
                retryObj = new LoadRequest();
            }

            // Both urls are required. A missing one ends the job without dispatchResults, so no
            // onFinished fires and any queued request url stays in requestUrlQueue.
            if (TextUtils.isEmpty(fatherUrl) || TextUtils.isEmpty(requestUrl))
                return;

            // onUrlRequested fires only when the LoadRequest has no url, so replays from
            // startWithRetry skip it.
            if (AppConfig.listener != null && retryObj.getUrl() == null) {
                AppConfig.listener.onUrlRequested(fatherUrl);
            }

            fetchAndParse(title, fatherUrl, requestUrl, retryObj);
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(this, ex);
            fetchInProgress = false;
            urlRewritten = false;
        }
    }
}
