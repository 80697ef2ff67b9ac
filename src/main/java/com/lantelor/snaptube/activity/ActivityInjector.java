package com.lantelor.snaptube.activity;

import d.b_2;

import web.browser.app.data.model.WebTab;
import web.browser.app.filter.ContentFilter;
import web.browser.app.preference.UserPreferences;

/**
 * Each method sets one field, and the method names do not match the fields; for example,
 * injectPrefs sets bookmarkRepository.
 */
public final class ActivityInjector implements b_2<BrowserActivity> {
    public static void injectPrefs(BrowserActivity instance, WebTab bookmarkRepository) {
        instance.bookmarkRepository = bookmarkRepository;
    }

    public static void injectDownloader(BrowserActivity instance, ContentFilter tabMenuHelper) {
        instance.tabMenuHelper = tabMenuHelper;
    }

    public static void injectTracker(BrowserActivity instance, UserPreferences currentTab) {
        instance.currentTab = currentTab;
    }
}
