/*
 * Static setters that write injected dependencies into BrowserTab's package-visible fields. Each
 * one assigns a single field and does no checks, so a null holder leaves that field null.
 */
package app.browser.tab;

import app.filter.ContentFilter;
import app.preference.BrowserPreferences;
import app.session.TabSession;
import inject.MemberInjector;

public final class ControllerInjector implements MemberInjector<BrowserTab> {

    public static void setWebTab(BrowserTab instance, WebTab holder) {
        // The WebTab goes into the downloadTracker field.
        instance.downloadTracker = holder;
    }

    public static void setContentFilter(BrowserTab instance, ContentFilter holder) {
        instance.contextMenuHandler = holder;
    }

    public static void setTabSession(BrowserTab instance, TabSession holder) {
        instance.tabSession = holder;
    }

    public static void setAppSettings(BrowserTab instance, BrowserPreferences holder) {
        instance.tabPreferences = holder;
    }

}
