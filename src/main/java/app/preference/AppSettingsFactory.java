/*
 * Dagger factory that builds a new BrowserPreferences on every get call. create only stores the
 * context provider, so the context is fetched at get time rather than when the factory is made.
 */
package app.preference;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

/** Makes the browser preferences from the application context. */
public final class AppSettingsFactory implements Factory<BrowserPreferences> {
    private final Provider<Context> contextProvider;

    private AppSettingsFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static AppSettingsFactory create(Provider<Context> contextProvider) {
        return new AppSettingsFactory(contextProvider);
    }

    @Override
    public BrowserPreferences get() {
        return new BrowserPreferences(contextProvider.get());
    }
}
