/*
 * Sets a WebActivity's package-visible preferences field from outside the activity, before it uses
 * it.
 */
package com.lantelor.snaptube.activity;

import app.preference.BrowserPreferences;
import inject.MemberInjector;

public final class BaseActivityMembersInjector implements MemberInjector<WebActivity> {
    public static void injectPreferences(WebActivity instance, BrowserPreferences preferences) {
        instance.preferences = preferences;
    }
}
