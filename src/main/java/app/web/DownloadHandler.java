package app.web;

import android.content.Context;
import android.webkit.WebView;

/**
 * Takes the media lists that the injected site scripts report. Those scripts come with the
 * remote rule package (see WebInjector), which is never fetched, so nothing reports here.
 */
public final class DownloadHandler {

	private DownloadHandler() {
	}

	public static void handleJson(Context context, String json, Object extra) {
	}

	public static void loadPageUrl(WebView webView, String url) {
	}
}
