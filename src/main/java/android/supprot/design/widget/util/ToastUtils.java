/*
 * Shows short toasts for strings or string resources and remembers the last text and the time it
 * was shown. showToast takes its context from AppEnvironment, showToastRes resolves the resource,
 * and showToastOnce decides whether to show. showToastOnce also catches any Throwable and prints
 * its stack trace instead of passing it on.
 */
package android.supprot.design.widget.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.supprot.design.widget.app.AppEnvironment;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Set after each toast and read by showToastOnce to decide on repeats.
     */
    private static String lastMessage;
    private static long lastShownTime;

    /**
     * Does nothing when AppEnvironment has no context.
     */
    public static void showToast(int msgResId) {
        AppEnvironment environment = AppEnvironment.getInstance();
        Context context = environment.getContext();
        if (context != null) {
            showToastRes(context, msgResId);
        }
    }

    public static void showToastRes(Context context, int msgResId) {
        if (context != null) {
            Resources res = context.getResources();
            if (res != null) {
                String msgRes = res.getString(msgResId);
                showToastOnce(context, msgRes);
            }
        }
    }

    private static void showToastText(Context context, String message) {
        int sdkVer = Build.VERSION.SDK_INT;
        if (sdkVer == Build.VERSION_CODES.N_MR1) { // API 25 shows toasts through the compat class
            me.drakeet.support.toast.ToastCompat.makeText(context.getApplicationContext(), "" + message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context.getApplicationContext(), "" + message, Toast.LENGTH_SHORT).show();
        }
        lastMessage = message;
        lastShownTime = System.currentTimeMillis();
    }

    private static void showToastOnce(Context context, String message) {
        try {
            if (context != null && message != null) {
                // A different text always shows. The same text shows once any time has passed
                // since the last toast, so only a repeat within the same millisecond is skipped.
                if (!TextUtils.equals(message, lastMessage) || System.currentTimeMillis() - lastShownTime > 0) {
                    showToastText(context, message);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
