/*
 * Tests the install check of the browser screen. Without any install source, the verifier refuses
 * the install, and the activity finishes behind a dialog that shows the install_not_verified text.
 * When the install source is set to the Play Store through BrowserScreen.open, the activity stays
 * open and shows a dialog that carries the whats_new_version text.
 */
package com.lantelor.snaptube.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.base.guard.check.install.InstallVerifier;
import com.lantelor.snaptube.R;
import com.lantelor.snaptube.app.BrowserApp;

/** The install check at the browser screen's start: an install it cannot verify is refused, a Play Store one opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BrowserApp.class)
public class MainTabsActivityTest {

    @Test
    public void unverifiedInstallIsRefusedAtTheStart() {
        // A precondition: with no install source set on Robolectric's package manager, the
        // verifier gives false, so the refused path is the one under test.
        assertFalse(InstallVerifier.isValid(RuntimeEnvironment.getApplication()));
        MainTabsActivity activity = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        // Idles so that work posted during setup, such as the finish and the dialog, has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The dialog is still there after the activity is finishing; its message view carries the
        // refusal text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.install_not_verified), message.getText().toString());
    }

    @Test
    public void aPlayStoreInstallOpensTheBrowserAndTellsItsVersion() {
        // A null intent opens the screen with no extras.
        MainTabsActivity activity = BrowserScreen.open(null).get();
        assertFalse(activity.isFinishing());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The expected text is whats_new_version formatted with 1.9.0.
        assertEquals(activity.getString(R.string.whats_new_version, "1.9.0"), message.getText().toString());
    }
}
