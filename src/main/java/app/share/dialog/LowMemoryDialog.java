/*
 * Shows an alert saying that phone memory is low, with param filled into the message. When the
 * host is an Activity, that activity is finished whether the user presses OK or cancels.
 */
package app.share.dialog;

import app.download.task.DialogUtils;
import app.res.AppInfo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class LowMemoryDialog {
    /**
     * Returns true when building the alert and calling createDialog finish without an exception;
     * otherwise the exception is printed and false is returned.
     */
    public boolean showLowMemoryDialog(final Context ctx, String param) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle(ctx.getString(AppInfo.td_tip));
            builder.setMessage(ctx.getString(AppInfo.phone_memery_low, param));
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // With a plain Context the button only closes the dialog.
                            if (ctx instanceof Activity) {
                                ((Activity) ctx).finish();
                            }
                        }
                    });
            // Back press or an outside tap finishes the activity too, so every way of leaving the
            // alert ends it.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (ctx instanceof Activity) {
                        ((Activity) ctx).finish();
                    }
                }
            });

            DialogUtils.createDialog(ctx, builder);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
