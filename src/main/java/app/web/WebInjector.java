package app.web;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

/**
 * Injects the site scripts of the remote rule package into the tabs' pages. The package comes
 * from ResourceUpdater, whose file names, storage path and config keys are hidden strings, so no
 * package is ever fetched and there is no script to inject: every call leaves the page as it is.
 */
public final class WebInjector {

	private WebInjector() {
	}

	public static void injectBridges(Activity activity, WebView webView) {
	}

	public static void injectByRule(WebView webView, long progress) {
	}

	public static void injectIfReady(WebView webView, long progress) {
	}

	public static void injectCustom(WebView webView, long progress) {
	}

	public static void injectThrottled(Context context, WebView webView, String url, String packageName) {
	}
}
