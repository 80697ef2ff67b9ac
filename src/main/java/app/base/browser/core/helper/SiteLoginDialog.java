package app.base.browser.core.helper;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.lantelor.snaptube.R;

/** Tells the user that the site shows its videos only after logging in. */
public class SiteLoginDialog {
    public void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.login_first_tip)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
