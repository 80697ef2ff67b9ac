package com.lantelor.snaptube.activity;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.browser.repository.TabRepository;
import app.browser.tab.BrowserTab;

/**
 * The open tabs in their order and which one is current. The tabs of a normal window are saved
 * with saveState and opened again by restoreTabs on the next start.
 */
public class TabsManager {
	private final List<BrowserTab> tabs = new ArrayList<>();
	private BrowserTab currentTab;
	private TabRepository repository;

	private TabRepository repository(Activity activity) {
		if (repository == null && activity != null) {
			repository = new TabRepository(activity);
		}
		return repository;
	}

	/**
	 * Opens the saved tabs again; the one saved as current becomes current. Returns how many.
	 */
	public synchronized int restoreTabs(Activity activity, boolean incognito) {
		List<String> urls = repository(activity).loadUrls();
		for (String url : urls) {
			newTab(activity, url, incognito);
		}
		int current = repository.loadCurrentIndex();
		if (!tabs.isEmpty()) {
			switchToTab(current >= 0 && current < tabs.size() ? current : tabs.size() - 1);
		}
		return urls.size();
	}

	public synchronized BrowserTab newTab(Activity activity, String url, boolean incognito) {
		repository(activity);
		BrowserTab tab = new BrowserTab((FragmentActivity) activity, url, incognito);
		tabs.add(tab);
		return tab;
	}

	/**
	 * Makes the tab at the position current and returns it; the current tab alone shows its
	 * home-page ad and takes part in media finding.
	 */
	public synchronized BrowserTab switchToTab(int position) {
		if (position < 0 || position >= tabs.size()) {
			return currentTab;
		}
		BrowserTab tab = tabs.get(position);
		if (currentTab != null && currentTab != tab) {
			currentTab.setAdEnabled(false);
		}
		currentTab = tab;
		tab.setAdEnabled(true);
		return tab;
	}

	/**
	 * Removes and destroys the tab at the position; returns whether it was the current one.
	 */
	public synchronized boolean deleteTab(int position) {
		if (position < 0 || position >= tabs.size()) {
			return false;
		}
		BrowserTab tab = tabs.remove(position);
		boolean wasCurrent = tab == currentTab;
		if (wasCurrent) {
			currentTab = null;
		}
		tab.destroyWebView();
		return wasCurrent;
	}

	public synchronized BrowserTab getCurrentTab() {
		return currentTab;
	}

	public synchronized int size() {
		return tabs.size();
	}

	public synchronized BrowserTab getTabAtPosition(int position) {
		return position >= 0 && position < tabs.size() ? tabs.get(position) : null;
	}

	public synchronized int positionOf(BrowserTab tab) {
		return tabs.indexOf(tab);
	}

	public synchronized int indexOfTab(BrowserTab tab) {
		return tabs.indexOf(tab);
	}

	public synchronized int indexOfCurrentTab() {
		return tabs.indexOf(currentTab);
	}

	public synchronized int lastIndex() {
		return tabs.size() - 1;
	}

	/**
	 * Saves the addresses of the open normal tabs and which one is current.
	 */
	public synchronized void saveState() {
		if (repository == null) {
			return;
		}
		List<String> urls = new ArrayList<>();
		int current = 0;
		for (BrowserTab tab : tabs) {
			if (tab.isIncognito()) {
				continue;
			}
			if (tab == currentTab) {
				current = urls.size();
			}
			urls.add(tab.getUrl());
		}
		repository.save(urls, current);
	}

	public synchronized void clearSavedState() {
		if (repository != null) {
			repository.clear();
		}
	}

	/**
	 * Destroys every tab.
	 */
	public synchronized void shutdown() {
		for (BrowserTab tab : tabs) {
			tab.destroyWebView();
		}
		tabs.clear();
		currentTab = null;
	}

	public synchronized void notifyConnectionStatus(boolean connected) {
		for (BrowserTab tab : tabs) {
			if (tab.getWebView() != null) {
				tab.getWebView().setNetworkAvailable(connected);
			}
		}
	}

	public synchronized void pauseAll() {
		for (BrowserTab tab : tabs) {
			tab.pauseWebView();
		}
		if (currentTab != null) {
			currentTab.pauseTimers();
		}
	}

	public synchronized void resumeAll(Activity activity) {
		for (BrowserTab tab : tabs) {
			tab.resumeWebView();
			tab.resumeTimers();
		}
	}

	/**
	 * Builds every tab's home-page shortcuts again, as after the purchase state changed.
	 */
	public synchronized void refreshAll(Activity activity) {
		for (BrowserTab tab : tabs) {
			tab.refreshShortcuts(activity);
		}
	}

	/**
	 * The help page was opened from one tab: every tab shows the feedback link instead.
	 */
	public synchronized void hideHelpLayers() {
		for (BrowserTab tab : tabs) {
			tab.hideHelpLayer();
		}
	}

	/**
	 * Marks every tab for a reload, or clears the mark, after the bookmarks changed.
	 */
	public synchronized void updateBookmarkState(boolean enabled) {
		for (BrowserTab tab : tabs) {
			tab.setPendingReload(enabled);
		}
	}
}
