package app.base.browser.core.util;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import app.download.task.AppUtils;
import com.lantelor.snaptube.R;

/** Tells the user the app was updated, on the first start of a new version. */
public final class WhatsNewHelper {
    private WhatsNewHelper() {
    }

    public static void show(Activity activity, boolean newVersion) {
        if (!newVersion || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.whats_new)
                .setMessage(activity.getString(R.string.whats_new_version, AppUtils.getVersionName(activity)))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
