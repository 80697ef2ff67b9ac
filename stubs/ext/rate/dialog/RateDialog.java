// Stand-in for the rate-dialog library (not served by the registry): a plain dialog with the message, a rate button
// that opens the store link and a feedback button; the listener hears which one was chosen.
package ext.rate.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import ext.rate.dialog.listener.DownloadListener;

public class RateDialog {
    public static final int DEFAULT_LINK_MODE = 0;
    private final boolean showLink;
    private String link;
    private String message = "";

    public RateDialog(Context context, boolean showLink, boolean darkTheme) {
        this.showLink = showLink;
    }

    public void setLink(String link, int mode, int start, int end) {
        this.link = link;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void show(final Context context, final DownloadListener listener) {
        try {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (showLink && !TextUtils.isEmpty(link)) {
                                try {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                                } catch (Exception ignored) {
                                }
                            }
                            listener.onRated(5);
                        }
                    })
                    .setNegativeButton("Feedback", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onFeedback(0);
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            listener.onDismissed();
                        }
                    })
                    .show();
            listener.onShown();
        } catch (Exception e) {
            listener.onError(e);
        }
    }
}
