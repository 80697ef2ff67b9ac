/*
 * Decides whether a URL needs a disclaimer. It also shows a non-cancelable alert naming the URL's
 * host, with accept and exit buttons that forward to a DisclaimerListener.
 */
package app.share.dialog;

import app.download.task.AppSettings;
import app.download.task.AppUtils;
import app.download.task.SettingsManager;
import app.res.AppInfo;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

public class DisclaimerDialog {
    /**
     * Returns true for an empty URL or one outside the keyword list. For a matching URL, the
     * result is the stored acceptance flag.
     */
    public static boolean needsDisclaimer(Context ctx, String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        if (!SettingsManager.matchesKeywordList(ctx, url)) {
            return true;
        }
        return AppSettings.getInstance(ctx).isDisclaimerAccepted();
    }

    public void showDisclaimer(Context ctx, String url, final DisclaimerListener listener) {
        if (ctx == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(AppInfo.please_read);
        String host = AppUtils.getHost2(url);
        // The host from getHost2 is put into the tip string, which is then parsed as HTML.
        String message = ctx.getString(AppInfo.continue_open_web_site_tip, host);
        builder.setMessage(Html.fromHtml(message));
        builder.setPositiveButton(AppInfo.accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onAccept();
                }
                dialog.dismiss();
            }
        });
        // AlertDialog buttons close the dialog after their handler runs, so the exit button only
        // has to notify the listener.
        builder.setNegativeButton(AppInfo.exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
        // Back press and outside taps do nothing, so the user must pick one of the two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    public interface DisclaimerListener {
        void onAccept();

        void cancel();
    }
}
