/*
 * Object exposed to page JavaScript: its two @JavascriptInterface methods receive media URLs from
 * the page and queue download tasks through DownloadTaskManager. The WebView calls these methods
 * on a background thread, so each posts its work to the UI thread before reading the WebView,
 * whose current URL and title are passed along as the source page. Calls are ignored while either
 * the activity or the WebView is null, and when the URL is empty.
 */
package app.web;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import app.download.manager.DownloadTaskManager;
import text.codec.core.StringDecoder;

public class WebJsBridge2 {
    private Activity activity;
    private WebView webView;

    public WebJsBridge2(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void getImageUrl(final String url) {
        if (activity != null && webView != null && !TextUtils.isEmpty(url)) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // Exceptions while adding the task are only printed, so a bad URL does not
                        // surface to the page script.
                        DownloadTaskManager.getInstance().addAutoTask(activity, url, webView.getUrl(), webView.getTitle(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void getTikTokUrl(final String url2) {
        if (activity != null && webView != null && !TextUtils.isEmpty(url2)) {
            // URLs that contain a decoded marker are ignored, as are URLs whose extension equals a
            // decoded value; an empty extension passes.
            if (!url2.contains(StringDecoder.decode(""))) {
                String suffix = MimeTypeMap.getFileExtensionFromUrl(url2);
                if (TextUtils.isEmpty(suffix) || !suffix.equals(StringDecoder.decode(""))) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // A URL equal to the page's own address is skipped, so the page itself
                            // is not queued.
                            if (!TextUtils.equals(url2, webView.getUrl())) {
                                DownloadTaskManager.getInstance().addLowResTask(activity, url2, webView.getUrl(), webView.getTitle());
                            }
                        }
                    });
                }
            }
        }
    }
}
