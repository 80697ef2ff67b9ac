/*
 * Declares what the browser screen offers its collaborators: action bar and toolbar control, tab
 * list notices, full-screen custom views, the file chooser and bookmark state. Through
 * BookmarksCallback it also takes page loads and history entries.
 */
package browser.app.main.controller;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import app.browser.tab.BrowserTab;
import browser.app.main.callback.BookmarksCallback;
import com.lantelor.snaptube.activity.TabsManager;

/**
 * The browser screen as its tabs, their page clients, the presenter and the drawers see it.
 */
public interface BrowserView extends BookmarksCallback {
	void requestShowActionBar();

	void requestHideActionBar();

	void showActionBar();

	void hideActionBar();

	void onBackButtonPressed();

	void onForwardButtonPressed();

	void resetToolbar();

	/**
	 * BrowserPresenter calls this, instead of deleting, when the only tab is closed.
	 */
	void closeBrowser();

	void closeBrowserAndFinish();

	void changeToolbarBackground(Bitmap favicon, Drawable tabBackground);

	void onCreateWindow(Message resultMsg, BrowserTab tab);

	void onCloseWindow(BrowserTab tab);

	void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

	void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback, int orientation);

	void onHideCustomView();

	void openFileChooser(ValueCallback<Uri[]> callback);

	/**
	 * BrowserPresenter passes the switched-to tab's URL here with true.
	 */
	void updateUrl(String url, boolean isUrl);

	void updateProgress(int progress);

	void setProgressVisible(boolean visible);

	void setTabsVisible(boolean visible);

	void tabChanged(BrowserTab tab);

	void setMenuIconsEnabled(boolean enabled);

	void setForwardIconsEnabled(boolean enabled);

	void openNewTab();

	/**
	 * Gets the new current position after a switch, a changed tab's position, and the current
	 * index after other tabs are closed.
	 */
	void onTabIndexChanged(int newIndex);

	void onTabIndexSelected(int index);

	void onTabRemoved(int index);

	void onTabsCleared();

	void onTabsInitialized();

	void onTabProgress(int index);

	void showCloseTabDialog(int position);

	/**
	 * BrowserPresenter passes the tab count after each add or remove.
	 */
	void setArrowIcon(int count);

	void onHomeClick();

	/**
	 * BrowserPresenter reads this once, in its constructor.
	 */
	TabsManager getTabList();

	boolean isDarkTheme();

	int getUiColor();

	/**
	 * Receives the root view of the tab being switched to; removeTabView comes first when the
	 * current tab was deleted.
	 */
	void setTabView(View view);

	void removeTabView();

	void toggleBookmark();

	void updateBookmarkIndicator();

	void closeBookmarksDrawer();

	void tabCloseClicked(BrowserTab tab);

	/**
	 * A page finished with this title: the visit goes to history.
	 */
	void showMessage(String title, String url);

	void onSearchFocusGained();

	void onSearchFocusLost();

	void setUrlLoaded(boolean loaded);

	void onPageLoadStarted();
}
