/*
 * Trampoline screen with no UI. It brings FilesActivity to the front at position 1, posts a
 * TabSwitchEvent(1) for already-running listeners, and finishes at once.
 */
package com.lantelor.snaptube.five.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import browser.shared.base.ui.event.TabSwitchEvent;

public class NotificationActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, FilesActivity.class);
		// REORDER_TO_FRONT reuses an existing FilesActivity instance instead of stacking a new
		// one.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("position", 1);
		startActivity(intent);
		TabSwitchEvent event = new TabSwitchEvent(1);
		EventBus.getDefault().post(event);
		finish();
	}
}
