/*
 * Dagger factory yielding the Application held by AppModule. The component also calls the static
 * provideApplication directly, bypassing any provider. Both paths go through the same null check,
 * so a null application fails at injection time.
 */
package com.lantelor.snaptube.app;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideApplicationFactory implements Factory<Application> {

   private final AppModule module;

   public ProvideApplicationFactory(AppModule module) {
      this.module = module;
   }

   public static ProvideApplicationFactory create(AppModule module) {
      return new ProvideApplicationFactory(module);
   }

   public static Application provideApplication(AppModule module) {
      Application application = module.provideApplication();
      // Throws NullPointerException with this message if the module returns null.
      Preconditions.checkNotNull(application, "Cannot return null from a non-@Nullable @Provides method");
      return application;
   }

   @Override
   public Application get() {
      return provideApplication(this.module);
   }
}
