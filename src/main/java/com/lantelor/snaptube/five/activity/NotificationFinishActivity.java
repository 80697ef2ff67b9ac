/*
 * Trampoline screen with no UI. It brings FilesActivity to the front at position 2 and posts a
 * TabSwitchEvent(2), then finishes immediately. The same index goes into both the intent extra and
 * the event, so the two must be changed together.
 */
package com.lantelor.snaptube.five.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import browser.shared.base.ui.event.TabSwitchEvent;

public class NotificationFinishActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, FilesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("position", 2);
        startActivity(intent);
        TabSwitchEvent switchEvent = new TabSwitchEvent(2);
        EventBus.getDefault().post(switchEvent);
        finish();
    }
}
