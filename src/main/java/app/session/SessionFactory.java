/*
 * Dagger factory whose get builds a new TabSession on every call, using the no-argument
 * constructor.
 */
package app.session;

import android.app.Application;

import dagger.internal.Factory;
import javax.inject.Provider;

/** Makes the browsing session. */
public final class SessionFactory implements Factory<TabSession> {
    private SessionFactory() {
    }

    public static SessionFactory create(Provider<Application> applicationProvider) {
        return new SessionFactory();
    }

    @Override
    public TabSession get() {
        return new TabSession();
    }
}
