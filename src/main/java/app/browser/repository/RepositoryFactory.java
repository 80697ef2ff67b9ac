package app.browser.repository;

import android.app.Application;

import dagger.internal.Factory;
import javax.inject.Provider;

/** Makes the tab repository. */
public final class RepositoryFactory implements Factory<TabRepository> {
    private RepositoryFactory() {
    }

    public static RepositoryFactory create(Provider<Application> applicationProvider) {
        return new RepositoryFactory();
    }

    @Override
    public TabRepository get() {
        return new TabRepository();
    }
}
