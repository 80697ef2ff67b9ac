/*
 * Loads queued page requests one at a time in a single WebView and waits for the page to report
 * found items through console messages. A tagged console message carries JSON that handleResult
 * matches against the current request's URL and forwards to DownloadHandler.handleJson, after
 * which finish moves on to the next queued request. currentRequest marks a load in flight, and
 * requestQueue holds every pending request, including the current one. A 60-second message on
 * timeoutHandler forces finish if no result arrives. Once the queue empties, the WebView is
 * destroyed and the handler dropped, so the next load builds both again.
 */
package app.download.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.web.DownloadHandler;
import app.media.core.model.LoadRequest;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import app.download.manager.DeviceSettings;
import text.codec.core.StringDecoder;

public class WebLoader {
    private static WebLoader instance;
    /**
     * Non-null while a page is loading; load returns early while it is set, which leaves new
     * requests waiting in the queue.
     */
    private LoadRequest currentRequest;
    private Handler timeoutHandler;
    private ArrayList<LoadRequest> requestQueue = new ArrayList<>();
    private WebView webView;
    /**
     * Time of the last acted-on progress callback, used to limit checks to one per 300 ms.
     */
    private long lastProgressTime;

    private WebLoader() {

    }

    private void ensureQueue() {
        if (requestQueue == null) {
            requestQueue = new ArrayList<>();
        }
    }

    /**
     * currentRequest is cleared before load runs again, because load returns early while a request
     * is current. Pending timeouts are removed so the old request's message cannot finish the next
     * one.
     */
    private void finish(Context context) {
        removeFromQueue(currentRequest);
        currentRequest = null;
        if (timeoutHandler != null && timeoutHandler.hasMessages(1)) {
            timeoutHandler.removeMessages(1);
        }
        if (requestQueue.size() > 0) {
            load(context, requestQueue.get(0));
        } else {
            // With nothing left, the WebView is paused and destroyed, and both it and the handler
            // are set to null, so the next load starts fresh.
            webView.onPause();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.destroy();
            webView = null;
            timeoutHandler = null;
        }
    }

    private void handleResult(Context context, String json) {
        // Messages arriving after finish find currentRequest null and are ignored.
        if (context == null || TextUtils.isEmpty(json) || currentRequest == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String sourceUrl = jsonObject.optString(StringDecoder.decode(""));
            sourceUrl = URLDecoder.decode(sourceUrl);

            // Results whose decoded source URL differs from the current request, such as those
            // from a previous page, are dropped.
            if (TextUtils.equals(currentRequest.getUrl(), sourceUrl)) {
                JSONArray primaryItems = jsonObject.optJSONArray(StringDecoder.decode(""));
                JSONArray secondaryItems = jsonObject.optJSONArray(StringDecoder.decode(""));
                // Either non-empty array counts as a hit: the whole JSON goes to DownloadHandler
                // and the request finishes. With both arrays empty, it waits while progress is
                // below 100 and finishes with nothing at 100. For example, an empty result at 80
                // percent returns, and another at 100 ends the request.
                if (primaryItems != null && primaryItems.length() > 0
                        || secondaryItems != null && secondaryItems.length() > 0) {
                    DownloadHandler.handleJson(context, json, currentRequest);
                } else if (webView == null || webView.getProgress() != 100) {
                    // Nothing found yet and the page is still loading: wait for more results
                    return;
                }
                finish(context);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two requests count as the same when both URL and id match; the queue is scanned linearly.
     */
    private boolean isQueued(LoadRequest requestItem) {
        if (requestItem == null) {
            return false;
        }
        ensureQueue();
        for (int i = 0; i < requestQueue.size(); i++) {
            if (requestQueue.get(i).getUrl().equals(requestItem.getUrl())
                    && requestQueue.get(i).getId() == requestItem.getId()) {
                return true;
            }
        }
        return false;
    }

    public static WebLoader getInstance() {
        if (instance == null) {
            instance = new WebLoader();
        }
        return instance;
    }

    private void removeFromQueue(LoadRequest requestItem) {
        if (requestItem == null) {
            return;
        }
        ensureQueue();
        for (int i = 0; i < requestQueue.size(); i++) {
            if (requestQueue.get(i).getUrl().equals(requestItem.getUrl())
                    && requestQueue.get(i).getId() == requestItem.getId()) {
                requestQueue.remove(i);
                return;
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void load(final Context context, LoadRequest loadRequest) {
        StatsReporter.sendEvent(context, StringDecoder.decode(""), StringDecoder.decode(""));
        // Repeated calls for the same URL and id leave a single queue entry.
        if (!isQueued(loadRequest)) {
            requestQueue.add(loadRequest);
        }
        if (currentRequest != null) {
            return;
        }
        // The WebView is built once per busy period, with JavaScript, DOM storage, a user agent
        // from DeviceSettings and third-party cookies enabled.
        if (webView == null) {
            webView = new WebView(context);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setUserAgentString(DeviceSettings.getUserAgent(context));
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    StatsReporter.sendEvent(context, StringDecoder.decode(""), StringDecoder.decode(""));
                    ((DownloadHandler) null).loadPageUrl(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    String url = request.getUrl().toString();
                    // A URL containing a marker substring triggers a reload of the current
                    // request's URL instead, keeping the WebView on that page.
                    if (url.contains(StringDecoder.decode(""))) {
                        view.loadUrl(currentRequest.getUrl());
                        return true;
                    }

                    try {
                        // Swallow links that no installed app can handle
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        final PackageManager packageManager = view.getContext().getPackageManager();
                        ResolveInfo info = packageManager.resolveActivity(intent, 0);
                        // With no resolving activity and no explicit package, the URL is blocked
                        // unless it starts with one allowed prefix, in which case the WebView
                        // loads it. Parse failures fall through and load normally.
                        if (info == null && intent.getPackage() == null) {
                            if (url.startsWith(StringDecoder.decode(""))) {
                                return false;
                            }
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    StatsReporter.sendEvent(context, StringDecoder.decode(""), StringDecoder.decode(""));
                    finish(context);
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                    if (consoleMessage != null) {
                        String message = consoleMessage.message();
                        if (!TextUtils.isEmpty(message) && message.startsWith(StringDecoder.decode(""))) {
                            StatsReporter.sendEvent(context, StringDecoder.decode(""), StringDecoder.decode(""));
                            Uri messageUri = Uri.parse(message);
                            String tag = messageUri.getQueryParameter(StringDecoder.decode(""));
                            if (!TextUtils.isEmpty(tag) && tag.equals(StringDecoder.decode(""))) {
                                // The JSON payload follows the '#' in the console message
                                int separatorIndex = message.indexOf('#');
                                // The check rejects a missing '#' (index -1) and one at position
                                // 0; with '#' at index 30, the JSON starts at index 31.
                                if (separatorIndex > 0) {
                                    String json = message.substring(separatorIndex + 1);
                                    handleResult(context, json);
                                }
                            }
                        }
                    }
                    return super.onConsoleMessage(consoleMessage);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // lastProgressTime starts at 0, so the first call always passes. Calls at 0,
                    // 200 and 350 ms act only at 0 and 350.
                    if (System.currentTimeMillis() - lastProgressTime > 300) {
                        lastProgressTime = System.currentTimeMillis();

                        if (newProgress >= 75) {
                            StatsReporter.sendEvent(context, StringDecoder.decode(""), StringDecoder.decode(""));
                            ((DownloadHandler) null).loadPageUrl(view, view.getUrl());
                        }
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
        }

        // currentRequest is set before loadUrl so that callbacks fired by this load see the
        // request they belong to.
        currentRequest = loadRequest;
        webView.resumeTimers();
        webView.loadUrl(loadRequest.getUrl());

        if (timeoutHandler == null) {
            // The no-argument Handler binds to the calling thread's Looper, so load must run on a
            // thread that has one, such as the main thread.
            timeoutHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        StatsReporter.sendEvent(context, StringDecoder.decode(""), StringDecoder.decode(""));
                        // The timeout uses the application context from FileDownloadHelper rather
                        // than the captured one.
                        finish(FileDownloadHelper.getAppContext());
                    }
                }
            };
        }

        // Each load posts a fresh 60,000 ms timeout; finish removes it when the request ends
        // earlier.
        timeoutHandler.sendEmptyMessageDelayed(1, 60 * 1000);
    }
}
