package com.lantelor.snaptube.activity;

import android.content.res.Configuration;

import com.lantelor.snaptube.five.activity.PermissionBaseActivity;

/**
 * Base of the browser screen: what the screen shares with the app's other screens, and the
 * page and tab callbacks the browser screen itself has no use for. Like the app's other screens it
 * is a PermissionBaseActivity (status bar, storage permission answers, download-complete message).
 */
public abstract class BaseBrowserActivity extends PermissionBaseActivity {

	public abstract TabsManager getTabList();

	/**
	 * The toolbar is put back where a page load or a scroll may have moved it; the browser
	 * screen slides it back into view.
	 */
	public void resetToolbar() {
	}

	/**
	 * Large and extra-large screens show the tabs in the toolbar instead of a drawer.
	 */
	public boolean isLargeScreen() {
		int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * The help page was opened from one tab's home page: every tab shows the feedback link
	 * instead of the help one.
	 */
	public void onHelpOpened() {
		TabsManager tabs = getTabList();
		if (tabs != null) {
			tabs.hideHelpLayers();
		}
	}

	public void onSearchFocusGained() {
	}

	public void onSearchFocusLost() {
	}

	public void setUrlLoaded(boolean loaded) {
	}

	public void onPageLoadStarted() {
	}
}
