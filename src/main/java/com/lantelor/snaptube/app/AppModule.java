/*
 * Supplies the component's three base objects: the application itself, a new WebTabDatabase built
 * on it, and the application context, each fetched through the matching Provide*Factory.
 */
package com.lantelor.snaptube.app;

import android.app.Application;
import android.content.Context;

import app.browser.tab.WebTab;
import app.browser.tab.WebTabDatabase;

public class AppModule {

   private final BrowserApp app;

   public AppModule(BrowserApp app) {
      this.app = app;
   }

   public Application provideApplication() {
      return this.app;
   }

   /**
    * Each call builds a new database, but the component wraps this in a DoubleCheck provider, so
    * everything it injects shares one instance.
    */
   public WebTab provideDatabase() {
      return new WebTabDatabase(this.app);
   }

   public Context provideContext() {
      return this.app.getApplicationContext();
   }
}
