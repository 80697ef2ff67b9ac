package browser.app.main.controller;

import android.app.Activity;
import android.content.Intent;

import app.browser.tab.BrowserTab;
import com.lantelor.snaptube.activity.TabsManager;

/**
 * Drives the tab list for the browser screen: opening, switching and closing tabs, and loading
 * addresses into the current one.
 */
public class BrowserPresenter {
	private final BrowserView view;
	private final boolean incognito;
	private final TabsManager tabs;

	public BrowserPresenter(BrowserView view, boolean incognito) {
		this.view = view;
		this.incognito = incognito;
		this.tabs = view.getTabList();
	}

	private static String urlOf(Intent intent) {
		return intent != null ? intent.getDataString() : null;
	}

	/**
	 * Opens the tabs saved last time (none in incognito), then the address the screen was
	 * launched with in a new tab; with neither, one tab on the home page.
	 */
	public void setupTabs(Intent intent) {
		int restored = incognito ? 0 : tabs.restoreTabs((Activity) view, incognito);
		String url = urlOf(intent);
		if (url != null) {
			tabs.newTab((Activity) view, url, incognito);
		} else if (restored == 0) {
			tabs.newTab((Activity) view, null, incognito);
		}
		view.onTabsInitialized();
		view.setArrowIcon(tabs.size());
		int current = tabs.indexOfCurrentTab();
		switchToTab(url != null || current < 0 ? tabs.lastIndex() : current);
	}

	public void onNewIntent(Intent intent) {
		String url = urlOf(intent);
		if (url != null) {
			newTab(url, true);
		}
	}

	public void onAutoCompleteItemPressed() {
		BrowserTab tab = tabs.getCurrentTab();
		if (tab != null) {
			tab.requestRootFocus();
		}
	}

	public void loadUrlInCurrentView(String url) {
		BrowserTab tab = tabs.getCurrentTab();
		if (tab != null) {
			tab.loadUrl(url);
		}
	}

	/**
	 * Opens a tab at the end of the list, on the URL or, for null, on the home page; show makes
	 * it current.
	 */
	public boolean newTab(String url, boolean show) {
		tabs.newTab((Activity) view, url, incognito);
		view.setArrowIcon(tabs.size());
		view.onTabsInitialized();
		if (show) {
			switchToTab(tabs.lastIndex());
		}
		return true;
	}

	public void switchToTab(int position) {
		BrowserTab tab = tabs.getTabAtPosition(position);
		if (tab == null) {
			return;
		}
		tabs.switchToTab(position);
		view.setTabView(tab.getRootView());
		view.updateUrl(tab.getUrl(), true);
		view.updateProgress(tab.getProgress());
		view.setMenuIconsEnabled(tab.canGoBack());
		view.setForwardIconsEnabled(tab.canGoForward());
		view.updateBookmarkIndicator();
		view.onTabIndexChanged(position);
	}

	/**
	 * Closes the tab at the position; closing the last tab closes the browser. When the current
	 * tab goes, its opener (for a popup) or the tab before it becomes current.
	 */
	public void deleteTab(int position) {
		BrowserTab tab = tabs.getTabAtPosition(position);
		if (tab == null) {
			return;
		}
		if (tabs.size() == 1) {
			view.closeBrowser();
			return;
		}
		int opener = tab.getSelectedIndex();
		boolean wasCurrent = tabs.deleteTab(position);
		view.onTabRemoved(position);
		view.setArrowIcon(tabs.size());
		if (wasCurrent) {
			view.removeTabView();
			int next = opener >= 0 && opener < tabs.size() ? opener : Math.max(0, position - 1);
			switchToTab(next);
		}
	}

	public void closeAllOtherTabs() {
		BrowserTab current = tabs.getCurrentTab();
		for (int i = tabs.lastIndex(); i >= 0; i--) {
			if (tabs.getTabAtPosition(i) != current) {
				tabs.deleteTab(i);
				view.onTabRemoved(i);
			}
		}
		view.setArrowIcon(tabs.size());
		view.onTabIndexChanged(tabs.indexOfCurrentTab());
	}

	/**
	 * A tab changed (title, icon, foreground): the drawer redraws its row.
	 */
	public void tabChangeOccurred(BrowserTab tab) {
		int position = tabs.indexOfTab(tab);
		if (position >= 0) {
			view.onTabIndexChanged(position);
		}
	}

	public void handleTabEvent(int position) {
		switchToTab(position);
	}

	public void shutdown() {
		tabs.shutdown();
	}
}
