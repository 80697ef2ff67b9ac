/*
 * Handles the per-entry popup menu on the history screen, acting on the HistoryEntry it was built
 * with. Each recognised item returns true, and any other id returns false. Deletion runs
 * asynchronously through HistoryStore, and DeleteCallback later reads this object's activity and
 * record fields to update the screen.
 */
package com.lantelor.snaptube.five.activity;

import android.view.MenuItem;
import android.widget.PopupMenu;

import app.model.UrlHolder;

import reactive.task.core.CompletableTask;
import reactive.task.core.TaskSchedulers;

import com.lantelor.snaptube.R;
import com.lantelor.snaptube.app.BrowserApp;

import org.greenrobot.eventbus.EventBus;

import browser.shared.base.data.HistoryEntry;
import browser.shared.base.data.store.HistoryStore;
import browser.shared.base.util.ShareHelper;

class MoreMenuListener implements PopupMenu.OnMenuItemClickListener {
	final MyHistoryActivity activity;
	final HistoryEntry record;

	MoreMenuListener(MyHistoryActivity activity, HistoryEntry record) {
		this.activity = activity;
		this.record = record;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.action_new_tab:
				// The entry's URL is posted as a UrlHolder on the default EventBus. The history
				// screen is then closed so the receiver can load the URL.
				EventBus.getDefault().post(new UrlHolder(record.getUrl()));
				activity.finish();
				return true;
			case R.id.action_share:
				ShareHelper shareHelper = new ShareHelper(activity);
				shareHelper.share(record.getUrl(), record.getTitle());
				return true;
			case R.id.action_copy_link:
				BrowserApp.copyToClipboard(activity, record.getUrl());
				return true;
			case R.id.action_delete:
				// The entry is removed from storage by URL, not by identity. The visible list is
				// only changed when DeleteCallback gets the completion.
				CompletableTask completable = HistoryStore.deleteByUrl(record.getUrl());
				completable.subscribeOn(TaskSchedulers.worker());
				completable.observeOn(TaskSchedulers.main());
				completable.subscribe(new DeleteCallback(this));
				return true;
			default:
		}
		return false;
	}
}
