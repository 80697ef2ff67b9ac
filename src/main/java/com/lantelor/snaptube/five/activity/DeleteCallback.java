/*
 * Runs once a history deletion by URL completes: it removes the entry from the history screen and
 * then refreshes that screen's options menu.
 */
package com.lantelor.snaptube.five.activity;

import reactive.task.core.CompletionObserver;

class DeleteCallback extends CompletionObserver {
	final MoreMenuListener menuListener;

	DeleteCallback(MoreMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void onComplete() {
		menuListener.activity.deleteEntry(menuListener.record);
		menuListener.activity.invalidateOptionsMenu();
	}
}
