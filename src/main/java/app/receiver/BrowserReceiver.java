package app.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.browser.tab.WebTab;
import app.preference.BrowserPreferences;
import app.session.TabSession;

/** A browser receiver that the component fills; nothing registers it yet. */
public class BrowserReceiver extends BroadcastReceiver {
    WebTab database;
    BrowserPreferences preferences;
    Application context;
    TabSession tabSession;

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
