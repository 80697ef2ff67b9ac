/*
 * Non-incognito browser screen built on BrowserActivity. It finishes only after its drawers close,
 * sends showMessage to history updates, and builds the options menu with "(AD)" entries and a
 * desktop user-agent check. A panic intent restarts it through the event bus, and open tabs are
 * saved on every pause.
 */
package com.lantelor.snaptube.activity;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import com.lantelor.snaptube.R;

import app.download.task.SettingsManager;
import app.preference.BrowserPreferences;
import browser.app.main.extra.event.RestartEvent;
import org.greenrobot.eventbus.EventBus;
import app.download.task.IntentRouter;
import app.webview.client.DownloadWebViewClient;

public class MainTabsActivity extends BrowserActivity {

    @Override
    public boolean isIncognito() {
        return false;
    }

    @Override
    public void closeBrowser() {
        closeDrawers(new Runnable() {
            @Override
            public void run() {
                // finish() is last, so the static tip flag, suggestions and cleanup are handled
                // before the activity ends.
                DownloadWebViewClient.tipShown = false;
                clearSuggestions();
                cleanUp();
                finish();
            }
        });

    }

    @Override
    public void showMessage(String title, String originalUrl) {
        updateHistory(title, originalUrl);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        if (menu instanceof MenuBuilder) {
            MenuBuilder builder = (MenuBuilder) menu;
            builder.setOptionalIconsVisible(true);
        }
        // Any exception here, such as a null item from findItem, is printed and skipped, so the
        // desktop item and the super call still run.
        try {

            MenuItem scanItem = menu.findItem(R.id.action_scan);
            scanItem.setTitle(scanItem.getTitle() + " (AD)");
            MenuItem familyItem = menu.findItem(R.id.action_family_app);
            familyItem.setTitle(familyItem.getTitle() + " (AD)");
            if (isExternalLaunch()) {
                familyItem.setVisible(true);
            } else {
                familyItem.setVisible(false);
            }
            // Runs after the external-launch visibility, so a non-zero user type or a disabled
            // flag hides both items regardless.
            if (SettingsManager.getUserType(this) != 0 || !IntentRouter.isFlagEnabled(this)) {
                scanItem.setVisible(false);
                familyItem.setVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        MenuItem desktop = menu.findItem(R.id.agent_desktop);
        if (desktop != null) {
            // Checked only when the user-agent choice is 2.
            desktop.setChecked(BrowserPreferences.getUserAgentChoice() == 2);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A panic intent posts RestartEvent and skips both handleNewIntent and the super call.
        if (BrowserActivity.isPanicIntent(intent)) {
            EventBus.getDefault().post(new RestartEvent());
        } else {
            handleNewIntent(intent);
            super.onNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveOpenTabs();
    }
}
