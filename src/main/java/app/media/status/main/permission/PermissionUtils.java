/*
 * Asks for write-storage permission when it is missing and keeps the callback until the matching
 * result arrives. The host activity must pass its permission results to onRequestPermissionsResult
 * for the callback to run.
 */
package app.media.status.main.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** The status module's storage permission: true when granted, else asked for and the callback waits. */
public final class PermissionUtils {
    private static final int REQUEST_STORAGE = 21;
    /**
     * Holds only one waiting callback, so a second request made before the answer replaces the
     * first.
     */
    private static PermissionCallback pending;

    private PermissionUtils() {
    }

    public static boolean checkStoragePermission(Activity activity, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        pending = callback;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_STORAGE);
        return false;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
            Activity activity) {
        if (requestCode == REQUEST_STORAGE && pending != null) {
            PermissionCallback callback = pending;
            // Cleared before running so the callback fires at most once; on denial it is simply
            // dropped.
            pending = null;
            // An empty result array, as when the request is cancelled, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted();
            }
        }
    }

    public interface PermissionCallback {
        void onGranted();
    }
}
