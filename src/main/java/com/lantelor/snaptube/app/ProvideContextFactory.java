/*
 * Dagger factory that returns AppModule's application context on every get without caching; the
 * component passes it to the preferences factory.
 */
package com.lantelor.snaptube.app;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideContextFactory implements Factory<Context> {

   private final AppModule module;

   public ProvideContextFactory(AppModule module) {
      this.module = module;
   }

   public static ProvideContextFactory create(AppModule module) {
      return new ProvideContextFactory(module);
   }

   public static Context provideContext(AppModule module) {
      Context context = module.provideContext();
      // A null context from the module fails here with NullPointerException.
      Preconditions.checkNotNull(context, "Cannot return null from a non-@Nullable @Provides method");
      return context;
   }

   @Override
   public Context get() {
      return provideContext(this.module);
   }
}
