/*
 * Builds one three-item list dialog for a long-pressed link or image. The two tab items hand the
 * address to the BrowserView with a foreground or background flag, and the third copies the
 * address to the clipboard.
 */
package app.filter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import com.lantelor.snaptube.R;

import app.browser.tab.WebTab;
import browser.app.main.controller.BrowserView;
import browser.app.main.dialog.DialogHelper;

/**
 * The menus of a long press on a page's link or image: open it in a new tab, in a background tab,
 * or copy its address.
 */
public class ContentFilter {
	/**
	 * Set from outside by ContentFilterMembersInjector.
	 */
	WebTab database;

	public enum NewTab {
		FOREGROUND, BACKGROUND
	}

	public void showLinkDialog(Activity activity, BrowserView view, String url) {
		showMenu(activity, view, R.string.dialog_link, url);
	}

	public void showImageDialog(Activity activity, BrowserView view, String url, String imageUrl, WebView webView) {
		// The image's own address wins; the link address is used only when imageUrl is null.
		showMenu(activity, view, R.string.dialog_image, imageUrl != null ? imageUrl : url);
	}

	/**
	 * The items appear in the dialog in the order they are passed here.
	 */
	private static void showMenu(final Activity activity, final BrowserView view, int titleRes, final String url) {
		DialogHelper.showListDialog(activity, titleRes,
				new DialogHelper.Item(R.string.dialog_open_new_tab) {
					@Override
					public void onClick() {
						view.onTabEvent(NewTab.FOREGROUND, url);
					}
				},
				new DialogHelper.Item(R.string.dialog_open_background_tab) {
					@Override
					public void onClick() {
						view.onTabEvent(NewTab.BACKGROUND, url);
					}
				},
				new DialogHelper.Item(R.string.dialog_copy_link) {
					@Override
					public void onClick() {
						ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
						// Replaces the clipboard's primary clip with the address as plain text.
						clipboard.setPrimaryClip(ClipData.newPlainText("label", url));
					}
				});
	}
}
