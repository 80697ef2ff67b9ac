/*
 * Shows an alert with a tip title, a long-press download message and an OK button; the null
 * listener just closes it. DialogUtils.createDialog creates the dialog from the builder.
 */
package app.share.dialog;

import app.res.AppInfo;
import app.download.task.DialogUtils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class TipDialog {
    public void showTipDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(AppInfo.td_tip);

        builder.setMessage(AppInfo.long_press_download);

        builder.setPositiveButton(android.R.string.ok, null);

        DialogUtils.createDialog(context, builder);
    }
}
