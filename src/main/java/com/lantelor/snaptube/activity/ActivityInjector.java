/*
 * Static setters that fill fields of a BrowserActivity from outside: each method writes its second
 * argument into one field of the given instance. None of them checks for null, and the three calls
 * need no order.
 */
package com.lantelor.snaptube.activity;

import inject.MemberInjector;

import app.browser.tab.WebTab;
import app.filter.ContentFilter;
import app.preference.BrowserPreferences;

public final class ActivityInjector implements MemberInjector<BrowserActivity> {
    public static void injectPrefs(BrowserActivity instance, WebTab bookmarkRepository) {
        instance.bookmarkRepository = bookmarkRepository;
    }

    public static void injectDownloader(BrowserActivity instance, ContentFilter tabMenuHelper) {
        instance.bookmarksDialogBuilder = tabMenuHelper;
    }

    public static void injectTracker(BrowserActivity instance, BrowserPreferences currentTab) {
        instance.homePageSettings = currentTab;
    }
}
