package app.download.manager2;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lantelor.snaptube.R;

/**
 * The storage-permission gate before a download or a change of the download folder. With the
 * permission granted the caller goes on at once (true); otherwise the permission is asked for
 * (request code 12) and the callback runs once the activity hears it was granted.
 */
public class ConfirmDialogs {
    private static ConfirmDialogs pending;
    private final ConfirmCallback callback;

    private ConfirmDialogs(ConfirmCallback callback) {
        this.callback = callback;
    }

    /** The gate waiting for the permission's answer, or null. */
    public static ConfirmDialogs getInstance() {
        return pending;
    }

    private static boolean granted(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private static void request(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
    }

    /** Asks for the permission at once when it is missing. */
    public static boolean checkPermission(Activity activity, ConfirmCallback callback) {
        if (granted(activity)) {
            return true;
        }
        pending = new ConfirmDialogs(callback);
        request(activity);
        return false;
    }

    /** Explains first, then asks for the permission when it is missing. */
    public static boolean confirm(Activity activity, ConfirmCallback callback) {
        if (granted(activity)) {
            return true;
        }
        pending = new ConfirmDialogs(callback);
        show(activity);
        return false;
    }

    /** The explanation; its button asks for the permission. */
    public static void show(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.permission_storage_tip)
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request(activity);
                    }
                })
                .setNegativeButton(R.string.action_no, null)
                .show();
    }

    public void onGranted() {
        pending = null;
        callback.onConfirmed();
    }

    /** Callers implement one of the two; either runs once the permission is there. */
    public interface ConfirmCallback {
        default void onConfirm() {
        }

        default void onConfirmed() {
            onConfirm();
        }
    }
}
