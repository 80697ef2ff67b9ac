package com.lantelor.snaptube.activity;

import d.b_2;

import web.browser.app.preference.UserPreferences;

public final class SettingsActivityInjector implements b_2<SettingsActivity> {
    /**
     * Assigns the settings field directly; instance must not be null.
     */
    public static void injectTracker(SettingsActivity instance, UserPreferences settings) {
        instance.settings = settings;
    }
}
