package app.downloader;

import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;

import app.download.manager.DownloadTaskManager;

/**
 * A file the page in the tab offers for download becomes a download option of that page, as the
 * JS bridge does for the media it is handed.
 */
public class WebDownloadListener implements DownloadListener {
    private final Activity activity;
    private final WebView webView;

    public WebDownloadListener(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        String page = webView.getUrl() != null ? webView.getUrl() : url;
        String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
        boolean video = mimetype != null && mimetype.startsWith("video/");
        DownloadTaskManager.getInstance().addTaskWithType(activity, url, page, filename, video);
    }
}
