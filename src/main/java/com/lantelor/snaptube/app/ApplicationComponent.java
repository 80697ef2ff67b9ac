/*
 * Declares the injection entry points that BrowserApp builds and stores statically. It has one
 * getter for the shared tab repository and one inject method per receiving type: activities, the
 * application, event handler, filter, service, receiver and tab classes. Each inject method fills
 * that object's injected fields from the component's providers, so it must run before those fields
 * are read.
 */
package com.lantelor.snaptube.app;

import com.lantelor.snaptube.activity.BrowserActivity;
import com.lantelor.snaptube.activity.DetailActivity;
import com.lantelor.snaptube.activity.SettingsActivity;
import com.lantelor.snaptube.activity.WebActivity;
import com.lantelor.snaptube.five.activity.MyHistoryActivity;

import app.browser.repository.TabRepository;
import app.event.EventHandler;
import app.filter.ContentFilter;
import app.receiver.BrowserReceiver;
import app.service.BrowserService;
import app.browser.tab.BrowserTab;
import app.browser.tab.BrowserWebClient;
import app.browser.tab.TabHolder;

public interface ApplicationComponent {

   /**
    * In DaggerApplicationComponent this returns the same cached repository on every call.
    */
   TabRepository getRepository();
   void inject(SettingsActivity activity);

   void inject(BrowserActivity activity);

   void inject(DetailActivity activity);

   void inject(WebActivity activity);

   void inject(BrowserApp app);

   void inject(MyHistoryActivity activity);

   void inject(EventHandler handler);

   void inject(ContentFilter filter);

   void inject(BrowserService service);

   void inject(BrowserReceiver receiver);

   void inject(TabHolder holder);

   void inject(BrowserTab tab);

   void inject(BrowserWebClient client);
}
