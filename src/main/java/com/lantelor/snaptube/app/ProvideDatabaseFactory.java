/*
 * Dagger factory for the tab database: each get builds a new WebTabDatabase through AppModule, so
 * sharing depends on the component's DoubleCheck wrapper.
 */
package com.lantelor.snaptube.app;

import app.browser.tab.WebTab;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideDatabaseFactory implements Factory<WebTab> {

   private final AppModule module;

   public ProvideDatabaseFactory(AppModule module) {
      this.module = module;
   }

   public static ProvideDatabaseFactory create(AppModule module) {
      return new ProvideDatabaseFactory(module);
   }

   public static WebTab provideDatabase(AppModule module) {
      WebTab database = module.provideDatabase();
      // A null database from the module fails here with NullPointerException.
      Preconditions.checkNotNull(database, "Cannot return null from a non-@Nullable @Provides method");
      return database;
   }

   @Override
   public WebTab get() {
      return provideDatabase(this.module);
   }
}
