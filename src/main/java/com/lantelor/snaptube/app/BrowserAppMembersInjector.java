/*
 * Assigns the component's database into BrowserApp's package-private field; the component calls
 * the static injectDatabase, while injectMembers always throws.
 */
package com.lantelor.snaptube.app;

import app.browser.tab.WebTab;

import dagger.MembersInjector;

public final class BrowserAppMembersInjector implements MembersInjector<BrowserApp> {

   @Override
   public void injectMembers(BrowserApp app) {
      throw new UnsupportedOperationException();
   }

   public static void injectDatabase(BrowserApp app, WebTab database) {
      app.database = database;
   }
}
