/*
 * Static setters that each write one dependency into a package-private field of BrowserReceiver.
 * The class sits in the same package so that the field access compiles. Each call replaces only
 * its own field, and the calls may come in any order.
 */
package app.receiver;

import android.app.Application;

import app.browser.tab.WebTab;
import app.preference.BrowserPreferences;
import app.session.TabSession;
import inject.MemberInjector;

public final class BrowserReceiverMembersInjector implements MemberInjector<BrowserReceiver> {
    public static void injectDatabase(BrowserReceiver instance, WebTab database) {
        instance.database = database;
    }

    public static void injectPreferences(BrowserReceiver instance, BrowserPreferences preferences) {
        instance.preferences = preferences;
    }

    public static void injectContext(BrowserReceiver instance, Application context) {
        instance.context = context;
    }

    public static void injectTabSession(BrowserReceiver instance, TabSession tabSession) {
        instance.tabSession = tabSession;
    }
}
