/*
 * Static setter that assigns the given BrowserPreferences to a SettingsActivity's settings field,
 * with no null check.
 */
package com.lantelor.snaptube.activity;

import inject.MemberInjector;

import app.preference.BrowserPreferences;

public final class SettingsActivityInjector implements MemberInjector<SettingsActivity> {
    public static void injectTracker(SettingsActivity instance, BrowserPreferences settings) {
        instance.settings = settings;
    }
}
