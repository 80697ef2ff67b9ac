/*
 * Watches WebView traffic to find media resources, queue them as download tasks, and show ads or
 * tips after pages load. shouldInterceptRequest sends a URL with no file extension to a probe that
 * replays it and checks for a 206 reply, and a URL with one particular extension to a stream
 * resolver. Both paths copy two headers from the original request onto the DownloadTask they
 * queue. onLoadResource reports other resources as automatic tasks, and onPageFinished logs the
 * host, shows a blocked-ad toast once per host, and schedules a redirect or scrolling. The static
 * recordedUrls list marks URLs being handled, so a repeat request for the same URL during that
 * time passes through untouched.
 */
package app.webview.client;

import app.download.manager.DownloadTaskManager;
import app.download.manager.NetUtils;
import app.download.manager.SettingsStore;
import app.download.manager.StreamResolver;
import app.download.manager.TaskExecutor;
import app.model.DownloadTask;
import app.model.StreamInfo;
import app.download.task.AppSettings;
import app.download.task.AppUtils;
import app.download.task.CrashLogger;
import app.download.task.LinkChecker;
import app.download.task.SettingsManager;
import app.download.task.StatsReporter;
import app.download.task.ToastUtils;
import androidx.fragment.app.FragmentActivity;
import app.http.HttpClients;
import app.res.AppInfo;
import app.share.dialog.DisclaimerDialog;
import app.callbacks.StateListener;
import app.ui.share.ShareDialog;
import app.web.DownloadHandler;
import app.web.ResourceUpdater;
import app.web.WebInjector;
import app.webview.base.HeaderConfig;
import ads.IntervalAdLoader;
import ads.SplashAdManager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.supprot.design.widgit.view.ScrollListenerWebView;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Toast;

import lib.adsdk.core.ads.AdConfig;
import app.report.ErrorReporter;

import com.liulishuo.filedownloader.services.CoreService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import text.codec.core.StringDecoder;

public abstract class DownloadWebViewClient extends HeaderConfig {

    /**
     * Public and static: onPageFinished opens the share tip only while this is false and sets it
     * when it does.
     */
    public static boolean tipShown = false;
    /**
     * One-shot flag; showIntervalAd clears it in place of showing one interval ad.
     */
    public static boolean skipNextAd = false;
    private String currentTitle;
    /**
     * Hosts that already got the blocked-ad toast; because the list is static, a host gets the
     * toast only once across all instances.
     */
    private static List<String> shownTips = new ArrayList<>();
    /**
     * Counts blocks since the last onPageStarted; in the code shown it grows only through
     * incrementBlockCount.
     */
    private int blockCount = 0;
    /**
     * Page URL taken in onLoadResource; the download paths use it as the content URL and matching
     * key, and it is null until a resource first loads.
     */
    private String currentUrl;
    /**
     * Shared across instances: the interception paths add to it, and the finally block of
     * shouldInterceptRequest removes the URL again.
     */
    private static ArrayList<String> recordedUrls = new ArrayList<>();

    private void showIntervalAd(Activity context) {
        if (skipNextAd) {
            skipNextAd = false;
        } else {
            IntervalAdLoader.getInstance().showAd(context, (StateListener) null);
        }
    }

    /**
     * With the version flag set, the page URL and title are read from the view on the calling
     * thread before the task moves to TaskExecutor, so the background work never touches the view;
     * otherwise the task is added inline.
     */
    private void reportResource(final Context context, final WebView view, final String url) {
        if (SettingsManager.isVersionFlagSet(context)) {
            final String pUrl = view.getUrl();
            final String pTitle = view.getTitle();
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    DownloadTaskManager.getInstance().addAutoTask(context, url, pUrl, pTitle, false);
                }
            });
        } else {
            DownloadTaskManager.getInstance().addAutoTask(context, url, view.getUrl(), view.getTitle(), false);
        }
    }

    /**
     * Acts only when search is enabled and the request carries a certain marker header with a set
     * value, on a page not matching a set pattern. It replays the URL through the cookie OkHttp
     * client with one fixed header plus the copied headers. A 206 reply whose header begins with
     * one of two prefixes becomes a range DownloadTask. The IOException from execute goes to
     * shouldInterceptRequest.
     */
    private void interceptPartialDownload(WebResourceRequest request, String url) throws IOException {
        if (SettingsManager.isSearchEnabled(getFragment()) && request.getRequestHeaders() != null && request.getRequestHeaders().containsKey(StringDecoder.decode(""))) {
            String markerHeader = request.getRequestHeaders().get(StringDecoder.decode(""));
            if (markerHeader != null && markerHeader.equals(StringDecoder.decode("")) && !currentUrl.matches(StringDecoder.decode(""))) {
                CrashLogger.log(getFragment(), StringDecoder.decode("") + url);
                // Recorded before the network call, so a repeat request during the probe is passed
                // through by shouldInterceptRequest.
                recordUrl(url);
                String forwardedHeader = request.getRequestHeaders().get(StringDecoder.decode(""));
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                builder.addHeader(StringDecoder.decode(""), StringDecoder.decode(""));
                if (!TextUtils.isEmpty(forwardedHeader)) {
                    builder.addHeader(StringDecoder.decode(""), forwardedHeader);
                }
                String extraHeader = request.getRequestHeaders().get(StringDecoder.decode(""));
                if (!TextUtils.isEmpty(extraHeader)) {
                    builder.addHeader(StringDecoder.decode(""), extraHeader);
                }
                Request rq = builder.build();
                Response response = HttpClients.getCookieClient().newCall(rq).execute();
                // Only the status and headers are read, so the body is released at once.
                response.close();
                CrashLogger.log(getFragment(), StringDecoder.decode("") + response);
                // Only a 206 Partial Content reply counts; a 200 or an error reply queues nothing.
                if (response.code() == 206) {
                    // partial request, intercept it
                    String responseHeader = response.header(StringDecoder.decode(""));
                    if (responseHeader != null && (responseHeader.startsWith(StringDecoder.decode("")) || responseHeader.startsWith(StringDecoder.decode("")))) {
                        // The type stays 4 unless the header begins with the prefix tested next,
                        // which gives 2; the type also chooses which label string goes into the
                        // task.
                        int type = 4;
                        if (responseHeader.startsWith(StringDecoder.decode(""))) {
                            type = 2;
                        }
                        // response.request() is the request that produced the final reply, so
                        // after redirects this is the last URL rather than the one intercepted.
                        String taskRealUrl = response.request().url().toString();
                        String contentUrl = currentUrl;
                        String tTitle = currentTitle;
                        // With no page title, the fallback is the host, a separator and the
                        // current milliseconds, so two tasks from one host get distinct titles
                        // unless made in the same millisecond.
                        if (TextUtils.isEmpty(tTitle)) {
                            tTitle = AppUtils.getHost2(contentUrl) + StringDecoder.decode("") + System.currentTimeMillis();
                        }
                        String typeName = StringDecoder.decode(type == 2 ? "" : "");
                        DownloadTask ri = NetUtils.buildRequest(taskRealUrl, contentUrl, type, typeName, tTitle);
                        ri.setRangeRequest(true);
                        if (!TextUtils.isEmpty(forwardedHeader))
                            ri.setForwardedHeader(forwardedHeader);
                        if (!TextUtils.isEmpty(extraHeader))
                            ri.setExtraHeader(extraHeader);
                        // The size stays unset when the reply gives no positive total length.
                        long totalSize = NetUtils.parseTotalLength(response);
                        if (totalSize > 0)
                            ri.setTotalSize(totalSize);
                        DownloadTaskManager.getInstance().enqueue(getFragment(), ri);
                    }
                }
            }
        }
    }

    private static void recordUrl(String url) {
        // The list is rebuilt if null, and duplicates are skipped, so each URL appears at most
        // once.
        if (recordedUrls == null) recordedUrls = new ArrayList<>();
        if (!recordedUrls.contains(url)) recordedUrls.add(url);
    }

    private static synchronized void removeRecordedUrl(String url) {
        // An empty URL is ignored, which covers the case where getUrl failed before the url
        // variable was set.
        if (recordedUrls != null && !TextUtils.isEmpty(url)) {
            try {
                recordedUrls.remove(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when the page is a download URL, the resource is a supported URL, or the page matches
     * the whitelist. Both callers then skip all further handling. With no page URL yet it returns
     * false.
     */
    private boolean isAdUrl(Context context, String url) {
        if (TextUtils.isEmpty(currentUrl)) return false;
        return (LinkChecker.getInstance().isDownloadUrl(context, currentUrl)
                || LinkChecker.getInstance().isSupportedUrl(context, url)
                || LinkChecker.getInstance().matchesWhitelist(context, currentUrl));
    }

    private void resetBlockCount() {
        blockCount = 0;
    }

    public void incrementBlockCount() {
        blockCount += 1;
    }

    /**
     * Does nothing when disabled or when the URL fails matchesBlockRule. Otherwise it shows a
     * valid splash ad first, then a valid interval ad, which skipNextAd can suppress. Failing
     * both, it loads interval ads from adConfigs for a later call.
     */
    public void showAd(Activity context, String url, ArrayList<AdConfig> adConfigs) {
        if (!isEnabled()) return;
        if (matchesBlockRule(context, url)) {
            if ((SplashAdManager.getInstance().isAdValid(context))) {
                SplashAdManager.getInstance().showAd(context, (StateListener) null);
            } else if (IntervalAdLoader.getInstance().isAdValid(context)) {
                showIntervalAd(context);
            } else {
                IntervalAdLoader.getInstance().loadWithItems(context, adConfigs);
            }
        }
    }

    /**
     * Resolves the streams behind a resource and queues each one for download.
     *
     * @param request resource request info
     * @param url     resource request url
     */
    private void handleDownloadRequest(WebResourceRequest request, String url) {
        // Matching pages return before recordUrl, so the URL is never marked.
        if (SettingsManager.matchesUrlPattern(getFragment(), currentUrl)) {
            return;
        }
        recordUrl(url);
        CrashLogger.log(getFragment(), StringDecoder.decode("") + url);
        String extraHeader = "";
        String forwardedHeader = "";
        // A header missing from the map yields null, which the isEmpty checks below treat like the
        // empty default.
        if (request.getRequestHeaders() != null) {
            forwardedHeader = request.getRequestHeaders().get(StringDecoder.decode(""));
            extraHeader = request.getRequestHeaders().get(StringDecoder.decode(""));
        }
        // A null result queues nothing.
        ArrayList<StreamInfo> rsList = StreamResolver.resolve(getFragment(), url, forwardedHeader, extraHeader);
        if (rsList != null) {
            String contentUrl = currentUrl;
            String tTitle = currentTitle;
            if (TextUtils.isEmpty(tTitle))
                tTitle = AppUtils.getHost2(contentUrl) + StringDecoder.decode("") + System.currentTimeMillis();
            for (StreamInfo info : rsList) {
                // Streams without a positive bandwidth are skipped, and each stream left becomes
                // its own task carrying its quality.
                if (info.getBandwidth() > 0) {
                    DownloadTask ri = NetUtils.buildRangeRequest(info.getUrl(), contentUrl, tTitle, info.getQuality(), 0, "");
                    if (!TextUtils.isEmpty(forwardedHeader))
                        ri.setForwardedHeader(forwardedHeader);
                    if (!TextUtils.isEmpty(extraHeader))
                        ri.setExtraHeader(extraHeader);
                    // This path calls enqueueIfNew, while the 206 path calls enqueue.
                    DownloadTaskManager.getInstance().enqueueIfNew(getFragment(), ri);
                }
            }
        }
    }

    /**
     * When needsDisclaimer returns true, this returns false with no dialog. Otherwise it shows the
     * disclaimer and returns true. Accepting loads the URL and saves acceptance, and cancelling
     * loads a fixed URL instead.
     */
    public boolean handleUrlLoad(final WebView view, final String url) {
        if (DisclaimerDialog.needsDisclaimer(view.getContext(), url)) {
            return false;
        }
        new DisclaimerDialog().showDisclaimer(view.getContext(), url, new DisclaimerDialog.DisclaimerListener() {
            @Override
            public void onAccept() {
                view.loadUrl(url);
                AppSettings.getInstance(view.getContext()).setDisclaimerAccepted(true);
                AppSettings.getInstance(view.getContext()).save(view.getContext());
            }

            @Override
            public void cancel() {
                view.loadUrl(StringDecoder.decode(""));
            }
        });
        return true;
    }

    public abstract Class getTargetClass();

    public abstract FragmentActivity getFragment();

    public abstract boolean isEnabled();

    public abstract String getTag();

    public abstract boolean isTipEnabled();

    // whether the url is a page after which an ad may be shown
    private boolean matchesBlockRule(Context context, String url) {
        if (SettingsManager.isDebugBuild(context)) {
            return CoreService.isUnknownUrl(context, url);
        }
        return (CoreService.isPrimaryViewVideoUrl(context, url)
                || (CoreService.isLinkMediaUrl(context, url))
                || (CoreService.isLinkMediaAltUrl(context, url))
                || (CoreService.isJsonVideoUrl(context, url))
                || (CoreService.isArraySourceUrl(context, url))
                || (CoreService.isEmbeddedJsonUrl(context, url))
                || (CoreService.isPrimaryViewVideoUrl(context, url))
                || (CoreService.isPlaylistSourceUrl(context, url))
                || (CoreService.isSecondaryViewVideoUrl(context, url))
                || (CoreService.isApiStreamUrl(context, url))
                || (CoreService.isNumericPath(context, url))
        );
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Context context = view.getContext();
        // Refreshed on every resource load; these are the page URL and title that the interception
        // paths read.
        currentUrl = view.getUrl();
        currentTitle = view.getTitle();
        if (context == null) {
            super.onLoadResource(view, url);
        } else {
            if (isAdUrl(context, url)) {
                return;
            }
            if (!isEnabled()) return;
            WebInjector.injectThrottled(context, view, url, context.getPackageName());
            // The resource is reported unless caching is on, a config JSON exists and the page
            // matches its rule; even then, pages that count as playable media are skipped.
            if (!(SettingsManager.isCacheEnabled(view.getContext()) && (!TextUtils.isEmpty(ResourceUpdater.getConfigJson(view.getContext())) && (ResourceUpdater.matchesRule(context, view.getUrl()))))) {
                if (!AppUtils.isPlayableMedia(context, view.getUrl())) {
                    reportResource(context, view, url);
                }
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Resetting here makes the toast count only the blocks for the page being loaded.
        resetBlockCount();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Starts empty so that the finally block still runs safely if reading the URL throws.
        String url = "";
        try {
            url = request.getUrl().toString();
            // Passes through when the URL is already being handled, the page or resource is
            // excluded, or a download for this page is already running.
            if (isRecordedUrl(url) || isAdUrl(getFragment(), url) || DownloadTaskManager.getInstance().hasDownloading(currentUrl)) {
                return super.shouldInterceptRequest(view, request);
            }
            // getFileExtensionFromUrl returns an empty string when it finds no extension, and
            // those URLs go to the 206 probe.
            String ext = MimeTypeMap.getFileExtensionFromUrl(url);
            if (TextUtils.isEmpty(ext)) {
                // partial download
                interceptPartialDownload(request, url);
            } else {
                if (ext.equals(StringDecoder.decode(""))) {
                    handleDownloadRequest(request, url);
                }
            }
        } catch (Exception e) {
            // Probe and resolver failures are printed and reported, and the default response is
            // still returned.
            e.printStackTrace();
            ErrorReporter.getInstance().report(getFragment(), e);
        } finally {
            // Runs on every exit, so a URL stays marked only while one call handles it.
            removeRecordedUrl(url);
        }
        // No response is ever substituted; interception only queues downloads as a side effect.
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        DownloadHandler.loadPageUrl(view, url);
        Context context = view.getContext();
        if (context != null) {
            String host = AppUtils.getHost2(url);
            if (!TextUtils.isEmpty(host)) {
                StatsReporter.sendEvent(context, StringDecoder.decode(""), host);
                CrashLogger.log(context, url);
                // Example: with blockCount 3 and a new host the toast uses the plural string
                // filled with "3", with 1 it uses the single-ad string, and a later page on the
                // same host shows nothing.
                if (shownTips == null) shownTips = new ArrayList<>();
                if (blockCount > 0 && SettingsManager.isWidgetVisible(context) && isEnabled() && !shownTips.contains(host)) {
                    shownTips.add(host);
                    String msg = context.getString(AppInfo.blocked_1_ad);
                    if (blockCount > 1)
                        msg = context.getString(AppInfo.blocked_ads, String.valueOf(blockCount));
                    ToastUtils.showToast(context, msg, Toast.LENGTH_SHORT);
                }
            }
        }
        // Needs the URL to contain a stored setting while its lowercase form lacks that setting
        // with a fixed prefix. Fullscreen mode must be on, the tip not yet shown, and the client
        // enabled.
        if (url.contains(SettingsStore.getSetting86(context)) && !url.toLowerCase().contains(StringDecoder.decode("") + SettingsStore.getSetting86(context)) && SettingsManager.isFullscreenMode(context) && !tipShown && isEnabled()) {
            tipShown = true;
            if (getFragment() != null) {
                new ShareDialog().show(getFragment(), getTargetClass(), context.getString(AppInfo.cant_download_tip), isTipEnabled(), getTag());
            }
        }
        // On a matching URL, the update-channel URL loads after 800 ms if it is not empty.
        if (context != null && CoreService.isCachedTaskUrl(context, url)) {
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            String homeUrl = SettingsManager.getUpdateChannel(view.getContext());
                            if (!TextUtils.isEmpty(homeUrl)) {
                                view.loadUrl(homeUrl);
                            }
                        }
                    }, 800L);
        }
        // Scrolling needs a ScrollListenerWebView. Host URLs scroll down after 2000 ms, redirect
        // URLs scroll up after 1200 ms, and API response URLs scroll to the end after 3700 ms.
        if (view instanceof ScrollListenerWebView) {
            if (CoreService.isHostUrl(context, url)) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ScrollListenerWebView) view).scrollDown();
                    }
                }, 2000L);
            } else if (CoreService.isRedirectUrl(context, url)) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ScrollListenerWebView) view).scrollUp();
                    }
                }, 1200L);
            } else if (CoreService.isApiResponseUrl(context, url)) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ScrollListenerWebView) view).scrollToEnd();
                    }
                }, 3700L);
            }
        }
    }

    private static boolean isRecordedUrl(String url) {
        return (recordedUrls != null && recordedUrls.contains(url));
    }

}
