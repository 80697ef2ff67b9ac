package com.lantelor.snaptube.activity;

import inject.MemberInjector;

import web.browser.app.preference.UserPreferences;

public final class SettingsActivityInjector implements MemberInjector<SettingsActivity> {
    /**
     * Assigns the settings field directly; instance must not be null.
     */
    public static void injectTracker(SettingsActivity instance, UserPreferences settings) {
        instance.settings = settings;
    }
}
