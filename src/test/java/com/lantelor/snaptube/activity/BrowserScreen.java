package com.lantelor.snaptube.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.download.task.AppSettings;

/**
 * Tests begin behind the install check: Robolectric's package manager is told that the Play Store installed this
 * copy, and the real browser screen opens.
 */
public final class BrowserScreen {
    private BrowserScreen() {
    }

    public static ActivityController<MainTabsActivity> open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
        // With no site rules set, every address counts as one behind the disclaimer: accept it once.
        AppSettings.getInstance(app).setDisclaimerAccepted(true);
        ActivityController<MainTabsActivity> controller = Robolectric.buildActivity(MainTabsActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
