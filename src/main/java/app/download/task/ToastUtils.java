/*
 * Shows toasts from a string resource or from text, using the application context and returning
 * early on a null context. Exceptions and Errors are printed and reported instead of thrown, so
 * callers need no try block. On API 25 both overloads go through ToastCompat, and on other
 * versions through the platform Toast.
 */
package app.download.task;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import app.report.ErrorReporter;

public class ToastUtils {
    // On API 25 the toast goes through a separate helper class.
    public static void showToast(Context context, int id) {
        if (context == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                // The resource id is resolved to a string first. A missing resource throws, and
                // that is caught and reported below.
                me.drakeet.support.toast.ToastCompat.makeText(context.getApplicationContext(), context.getResources().getString(id), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context.getApplicationContext(), context.getResources().getString(id), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        } catch (Error ee) {
            ee.printStackTrace();
            ErrorReporter.getInstance().report(context, ee);
        }
    }

    /**
     * Delegates to showToast, with the same null guard and error handling.
     */
    public static void show(Context context, CharSequence str, int length) {
        showToast(context, str, length);
    }

    /**
     * length is passed to the toast unchanged, so it should be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void showToast(Context context, CharSequence str, int length) {
        if (context == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                // Appending "" turns a null CharSequence into the text "null" instead of failing.
                me.drakeet.support.toast.ToastCompat.makeText(context.getApplicationContext(), str + "", length).show();
            } else {
                Toast.makeText(context.getApplicationContext(), str + "", length).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        } catch (Error ee) {
            ee.printStackTrace();
            ErrorReporter.getInstance().report(context, ee);
        }
    }

}
