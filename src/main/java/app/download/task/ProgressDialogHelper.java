/*
 * Keeps at most one shared progress dialog in a static field: showOrUpdate changes the message of
 * a showing dialog or else creates and shows one, and both dismiss methods close it and clear the
 * field so the next show builds a fresh dialog. Failures while showing fall back to dismiss.
 */
package app.download.task;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper {

    private static ProgressDialog progressDialog;

    public static void showOrUpdate(Context context, String msg, boolean cancelable) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                // Concatenating with "" turns a null msg into the text "null" rather than
                // throwing.
                progressDialog.setMessage("" + msg);
            } else {
                createDialog(context, msg, cancelable);
            }
        } catch (Exception e) {
            dismiss(context);
            e.printStackTrace();
        } catch (Error e) {
            dismiss(context);
            e.printStackTrace();
        }
    }

    private static void createDialog(Context context, String msg, boolean cancelable) {
        try {
            // A dialog that exists but is not showing is reused with the context it was first
            // built with; only a null field creates one from the given context.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
            }
            progressDialog.setCancelable(cancelable);
            progressDialog.setMessage("" + msg);
            progressDialog.show();
        } catch (Exception e) {
            dismiss(context);
            e.printStackTrace();
        } catch (Error e) {
            dismiss(context);
            e.printStackTrace();
        }
    }

    public static void dismissSafely(Context context) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The field is cleared even when the dialog was not showing, so the next show starts
            // from a new dialog.
            progressDialog = null;
        } catch (Exception e) {
            dismiss(context);
            e.printStackTrace();
        }
    }
    /**
     * The fallback used by every other method here; it only logs its own failures.
     */
    public static void dismiss(Context context) {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
