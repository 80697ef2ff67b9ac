/*
 * Fills an EventHandler's package-private preferences field directly, which works only because
 * both classes share this package.
 */
package app.event;

import app.preference.BrowserPreferences;
import inject.MemberInjector;

public final class EventHandlerMembersInjector implements MemberInjector<EventHandler> {
    public static void injectPreferences(EventHandler instance, BrowserPreferences preferences) {
        instance.preferences = preferences;
    }
}
