/*
 * Forwards each chrome-client callback of one tab to the hosting activity, which must implement
 * BrowserView because the constructor casts it. Fields such as tabSession are filled by the app
 * component's inject call during construction. Progress reaches the screen only while this tab's
 * root view is shown. Icons and titles update the tab's screenshot helper first, and then the tab
 * is reported as changed.
 */
package app.browser.tab;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.lantelor.snaptube.app.BrowserApp;

import app.session.TabSession;
import app.webview.client.DownloadChromeClient;
import browser.app.main.controller.BrowserView;

/**
 * A tab's chrome client: it hands the page's progress, title, icon, popup windows, full-screen
 * video and file choosers on to the browser screen.
 */
public class TabHolder extends DownloadChromeClient {
	TabSession tabSession;
	private final BrowserTab tab;
	private final BrowserView browserView;

	public TabHolder(FragmentActivity activity, BrowserTab tab) {
		super(activity);
		BrowserApp.getComponent().inject(this);
		this.tab = tab;
		// A ClassCastException is thrown here if the activity does not implement BrowserView.
		this.browserView = (BrowserView) activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// A tab whose root is not shown still passes progress to super, but the screen's progress
		// is left alone.
		if (tab.isRootShown()) {
			browserView.updateProgress(newProgress);
		}
	}

	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		tab.getScreenshotHelper().setFavicon(icon);
		browserView.tabChanged(tab);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		// A null or empty title keeps the previous one, yet the tab is still reported as changed.
		if (title != null && !title.isEmpty()) {
			tab.getScreenshotHelper().setTitle(title);
		}
		browserView.tabChanged(tab);
		// The message needs the page's URL, so it is skipped while the view has none.
		if (view != null && view.getUrl() != null) {
			browserView.showMessage(title, view.getUrl());
		}
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		browserView.onCreateWindow(resultMsg, tab);
		// Returning true tells WebView a window is being made, so the screen must send resultMsg
		// carrying the new WebView.
		return true;
	}

	@Override
	public void onCloseWindow(WebView window) {
		browserView.onCloseWindow(tab);
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		browserView.onShowCustomView(view, callback);
	}

	@Override
	public void onHideCustomView() {
		browserView.onHideCustomView();
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		browserView.openFileChooser(filePathCallback);
		// Returning true means this chooser is handled, so filePathCallback must be invoked later,
		// with null on cancel.
		return true;
	}
}
