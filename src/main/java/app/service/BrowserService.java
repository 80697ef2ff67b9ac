package app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.browser.tab.WebTab;
import app.filter.ContentFilter;
import app.session.TabSession;

/** A browser service that the component fills; nothing starts it yet. */
public class BrowserService extends Service {
    WebTab database;
    ContentFilter progressUpdater;
    TabSession tabSession;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
