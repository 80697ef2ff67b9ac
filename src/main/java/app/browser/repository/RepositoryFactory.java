/*
 * Each get call asks the stored provider for the application and builds a fresh TabRepository, so
 * no instance is cached between calls. Instances come from create.
 */
package app.browser.repository;

import android.app.Application;

import dagger.internal.Factory;
import javax.inject.Provider;

/** Makes the tab repository (the open tabs saved between runs) over the application. */
public final class RepositoryFactory implements Factory<TabRepository> {
    private final Provider<Application> applicationProvider;

    /**
     * Private so that instances can come only from create.
     */
    private RepositoryFactory(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static RepositoryFactory create(Provider<Application> applicationProvider) {
        return new RepositoryFactory(applicationProvider);
    }

    @Override
    public TabRepository get() {
        return new TabRepository(applicationProvider.get());
    }
}
