package app.browser.tab;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.lantelor.snaptube.five.activity.PermissionBaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.filter.ContentFilter;
import browser.app.main.controller.BrowserView;
import browser.shared.base.data.HistoryEntry;
import com.lantelor.snaptube.activity.TabsManager;

/**
 * The browser screen's side of the tab classes, for tests: the real screen is refused by the
 * install check, so this host shows the current tab's view and records what the tabs and the
 * presenter tell it.
 */
public class BrowserHostActivity extends PermissionBaseActivity implements BrowserView {
    final TabsManager tabs = new TabsManager();
    FrameLayout content;
    View tabView;
    String shownUrl;
    int arrowCount = -1;
    boolean closed;
    String requested;
    final List<Integer> removed = new ArrayList<>();
    final List<String> visited = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = new FrameLayout(this);
        setContentView(content);
    }

    @Override public void requestShowActionBar() { }
    @Override public void requestHideActionBar() { }
    @Override public void showActionBar() { }
    @Override public void hideActionBar() { }
    @Override public void onBackButtonPressed() { }
    @Override public void onForwardButtonPressed() { }
    @Override public void resetToolbar() { }
    @Override public void closeBrowser() { closed = true; }
    @Override public void closeBrowserAndFinish() { closed = true; }
    @Override public void changeToolbarBackground(Bitmap favicon, Drawable tabBackground) { }
    @Override public void onCreateWindow(Message resultMsg, BrowserTab tab) { }
    @Override public void onCloseWindow(BrowserTab tab) { }
    @Override public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) { }
    @Override public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback, int orientation) { }
    @Override public void onHideCustomView() { }
    @Override public void openFileChooser(ValueCallback<Uri[]> callback) { }
    @Override public void updateUrl(String url, boolean isUrl) { shownUrl = url; }
    @Override public void updateProgress(int progress) { }
    @Override public void setProgressVisible(boolean visible) { }
    @Override public void setTabsVisible(boolean visible) { }
    @Override public void tabChanged(BrowserTab tab) { }
    @Override public void setMenuIconsEnabled(boolean enabled) { }
    @Override public void setForwardIconsEnabled(boolean enabled) { }
    @Override public void openNewTab() { }
    @Override public void onTabIndexChanged(int newIndex) { }
    @Override public void onTabIndexSelected(int index) { }
    @Override public void onTabRemoved(int index) { removed.add(index); }
    @Override public void onTabsCleared() { }
    @Override public void onTabsInitialized() { }
    @Override public void onTabProgress(int index) { }
    @Override public void showCloseTabDialog(int position) { }
    @Override public void setArrowIcon(int count) { arrowCount = count; }
    @Override public void onHomeClick() { }
    @Override public TabsManager getTabList() { return tabs; }
    @Override public boolean isDarkTheme() { return false; }
    @Override public int getUiColor() { return 0; }

    @Override
    public void setTabView(View view) {
        if (tabView != null) {
            content.removeView(tabView);
        }
        if (view.getParent() == null) {
            content.addView(view);
        }
        tabView = view;
    }

    @Override public void removeTabView() { content.removeView(tabView); tabView = null; }
    @Override public void toggleBookmark() { }
    @Override public void updateBookmarkIndicator() { }
    @Override public void closeBookmarksDrawer() { }
    @Override public void tabCloseClicked(BrowserTab tab) { }
    @Override public void showMessage(String title, String url) { visited.add(url); }
    @Override public void onSearchFocusGained() { }
    @Override public void onSearchFocusLost() { }
    @Override public void setUrlLoaded(boolean loaded) { }
    @Override public void onPageLoadStarted() { }
    @Override public void onLoadRequested(HistoryEntry item) { requested = item.getUrl(); }
    @Override public void onTabEvent(ContentFilter.NewTab event, String url) { }
    @Override public void addToHistory(HistoryEntry item) { }
}
