/*
 * Gates a caller on a stored privacy acceptance: a saved flag answers at once, otherwise a dialog
 * is shown and the caller continues from the callback.
 */
package browser.app.main.extra.util;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.download.task.AppSettings;
import com.lantelor.snaptube.R;

/**
 * The privacy notice: shown until the user accepts it; check returns true when it was accepted
 * before, else shows it and calls back on acceptance.
 */
public final class PrivacyHelper {
    private PrivacyHelper() {
    }

    public interface Callback {
        void onAccepted();
    }

    /**
     * False means the dialog is up and the caller must wait for onAccepted; true means go on now,
     * and the callback is not called.
     */
    public static boolean check(final Activity activity, final Callback callback) {
        final AppSettings settings = AppSettings.getInstance(activity);
        if (settings.isPrivacyAccepted()) {
            return true;
        }
        // The dialog cannot be cancelled by back or an outside tap, and its only button accepts.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.ad_privacy_policy)
                .setMessage(R.string.privacy_notice)
                .setCancelable(false)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is saved before the callback runs, so a check made from the
                        // callback already returns true.
                        settings.setPrivacyAccepted(true);
                        settings.save(activity);
                        // The callback may be null; acceptance is still saved.
                        if (callback != null) {
                            callback.onAccepted();
                        }
                    }
                })
                .show();
        return false;
    }
}
