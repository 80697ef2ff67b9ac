/*
 * Opens the system notification settings screen for this app, choosing the intent's action, extras
 * and data by the running Android version, and reports whether notifications are enabled through
 * NotificationManagerCompat. A lazily created singleton carries no state of its own.
 */
package app.download.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import text.codec.core.StringDecoder;

public class NotificationHelper2 {
    private static NotificationHelper2 instance;

    private NotificationHelper2() {
    }

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both passed the first test from building two instances.
     */
    public static NotificationHelper2 getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper2.class) {
                if (instance == null)
                    instance = new NotificationHelper2();
            }
        }
        return instance;
    }

    /**
     * Branches are tested newest version first, so a device takes at most one; below 4.4 (KITKAT)
     * none matches and no activity is started.
     */
    public void openNotificationSettings(final Context context) {
        //Open Settings for Notification on Android 8 or later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            intent.setAction(StringDecoder.decode(""));
            intent.putExtra(StringDecoder.decode(""), context.getPackageName());
            context.startActivity(intent);
            //Open Settings for Notification on Android 5 to Android 7.1
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent();
            intent.setAction(StringDecoder.decode(""));
            intent.putExtra(StringDecoder.decode(""), context.getPackageName());
            // The pre-O screen receives the app uid in addition to the package name.
            intent.putExtra(StringDecoder.decode(""), context.getApplicationInfo().uid);
            context.startActivity(intent);
            //Open Settings for Notification on Android 4.4
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setAction(StringDecoder.decode(""));
            intent.addCategory(StringDecoder.decode(""));
            // The package name is appended to a decoded prefix to form the data URI.
            intent.setData(Uri.parse(StringDecoder.decode("") + context.getPackageName()));
            context.startActivity(intent);
        }
    }

    /**
     * Any exception from the compat manager is reported as disabled instead of propagating.
     */
    public boolean areNotificationsEnabled(Context context) {
        try {
            return NotificationManagerCompat.
                    from(context).areNotificationsEnabled();
        } catch (Exception e) {
            return false;
        }
    }
}
