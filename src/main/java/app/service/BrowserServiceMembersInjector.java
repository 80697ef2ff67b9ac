/*
 * Static setters that each write one dependency into a package-private field of BrowserService.
 * The class shares its package so that the field access compiles, and the calls may come in any
 * order.
 */
package app.service;

import app.browser.tab.WebTab;
import app.filter.ContentFilter;
import app.session.TabSession;
import inject.MemberInjector;

public final class BrowserServiceMembersInjector implements MemberInjector<BrowserService> {
    public static void injectDatabase(BrowserService instance, WebTab database) {
        instance.database = database;
    }

    public static void injectProgressUpdater(BrowserService instance, ContentFilter progressUpdater) {
        instance.progressUpdater = progressUpdater;
    }

    public static void injectTabSession(BrowserService instance, TabSession tabSession) {
        instance.tabSession = tabSession;
    }
}
