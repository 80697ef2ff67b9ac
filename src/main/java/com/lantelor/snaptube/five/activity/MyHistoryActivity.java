/*
 * Browsing-history screen that lists stored entries, returns a tapped entry's URL to its caller,
 * and offers per-entry actions plus a clear-all action. The list is reloaded from HistoryStore on
 * every resume. The result is cached through WebUtils and pushed into the adapter. After a load, a
 * clear or a delete, the options menu is rebuilt so the clear-all item is shown only while the
 * adapter has entries. Per-entry popups are handled by MoreMenuListener, whose deletions come back
 * through deleteEntry. The in-flight load is held in pendingLoad so that a newer load or onDestroy
 * can dispose it.
 */
package com.lantelor.snaptube.five.activity;

import ads.AdHelper;
import ads.SplashAdManager;

import app.callbacks.StateListener;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import reactive.task.core.CompletableTask;
import reactive.task.core.CompletionObserver;
import reactive.task.core.ItemObserver;
import reactive.task.core.SingleTask;
import reactive.task.core.TaskSchedulers;
import reactive.task.core.TaskSubscription;

import com.lantelor.snaptube.R;
import com.lantelor.snaptube.app.BrowserApp;

import java.util.List;

import browser.shared.base.data.HistoryEntry;
import browser.shared.base.data.store.HistoryStore;
import app.session.TabSession;
import browser.shared.base.ui.adapter.HistoryAdapter;
import browser.shared.base.util.Disposer;
import app.util.WebUtils;

public class MyHistoryActivity extends PermissionBaseActivity implements HistoryAdapter.ItemListener {

	private HistoryAdapter adapter;

	private Toolbar toolbar;

	TabSession repository;

	/**
	 * Subscription of the currently running history load. It is null when no load is pending,
	 * because the callback clears it.
	 */
	private TaskSubscription pendingLoad;

	/**
	 * Any earlier load is disposed first so that only the newest result reaches the adapter. For
	 * example, two quick resumes produce a single list update.
	 */
	private void loadHistory() {
		Disposer.dispose(pendingLoad);
		SingleTask<List<HistoryEntry>> loaded = HistoryStore.loadAll();
		loaded.subscribeOn(TaskSchedulers.worker());
		loaded.observeOn(TaskSchedulers.main());
		pendingLoad = loaded.subscribe(new ItemObserver<List<HistoryEntry>>() {
			@Override
			public void onItem(List<HistoryEntry> list) {
				// The load has delivered, so there is nothing left to dispose in onDestroy.
				pendingLoad = null;
				WebUtils.cacheHistory(list);
				updateList(list);
				invalidateOptionsMenu();
			}
		});
	}

	private void showClearDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getResources().getString(R.string.title_clear_history));
		dialog.setMessage(getResources().getString(R.string.dialog_history));
		dialog.setPositiveButton(getResources().getString(R.string.action_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The clear runs only after the positive button is pressed. The negative button
				// has no listener, so it just dismisses the dialog.
				CompletableTask cleared = HistoryStore.clearAll();
				cleared.subscribeOn(TaskSchedulers.worker());
				cleared.observeOn(TaskSchedulers.main());
				cleared.subscribe(new CompletionObserver() {
					@Override
					public void onComplete() {
						// The adapter is emptied only when the store reports completion, so a
						// clear that never completes leaves the list on screen.
						adapter.clear();
						invalidateOptionsMenu();
					}
				});
			}
		});
		dialog.setNegativeButton(getResources().getString(R.string.action_no), null);
		dialog.create().show();
	}

	private void updateList(List<HistoryEntry> list) {
		adapter.setItems(list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Injection runs before the adapter is built, because the adapter constructor receives the
		// repository field.
		BrowserApp.getComponent().inject(this);

		setContentView(R.layout.activity_history);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setEmptyView(findViewById(R.id.empty_layout));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a row does not open the URL here. The URL goes back to the calling
				// screen as the "url" extra with RESULT_OK, and this screen closes.
				HistoryEntry record = adapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("url", record.getUrl());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		// The adapter is created here and never reset to null, so onResume's null check only
		// guards calls made before onCreate completes.
		adapter = new HistoryAdapter(this, repository);
		listView.setAdapter(adapter);

		// If AdHelper reports a valid ad, the NativeSplashActivity screen is launched. Otherwise
		// SplashAdManager shows its ad with no state listener.
		if (AdHelper.getInstance().isAdValid(this)) {
			AdHelper.getInstance().launchActivity(this, NativeSplashActivity.class);
		} else {
			SplashAdManager.getInstance().showAd((Activity) this, (StateListener) null);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_history, menu);
		// The clear-all item is visible only when entries exist. A null adapter is treated as
		// empty.
		if (adapter != null && !adapter.isEmpty()) {
			menu.findItem(R.id.action_delete_all).setVisible(true);
		} else {
			menu.findItem(R.id.action_delete_all).setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		if (adapter != null) {
			adapter.release();
		}
		// Disposing the pending load keeps its callback from updating a destroyed screen.
		Disposer.dispose(pendingLoad);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item != null) {
			switch (item.getItemId()) {
				case android.R.id.home:
					onBackPressed();
					return true;
				case R.id.action_delete_all:
					showClearDialog();
					return true;
				default:
					break;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// History is reloaded on each resume, so entries added while this screen was in the
		// background appear on return.
		if (adapter != null) {
			loadHistory();
		}
	}

	@Override
	public void onMoreClick(View v, HistoryEntry record) {
		PopupMenu popupMenu = new PopupMenu(this, v, Gravity.END);
		popupMenu.inflate(R.menu.menu_history_more);

		popupMenu.setOnMenuItemClickListener(new MoreMenuListener(this, record));
		popupMenu.show();
	}

	public void deleteEntry(HistoryEntry record) {
		// A placeholder entry triggers a full reload instead of a single removal from the adapter.
		if (record.isPlaceholder()) {
			loadHistory();
		} else {
			adapter.remove(record);
		}
	}
}
