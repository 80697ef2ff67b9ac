/*
 * Builds a share intent and launches it through a system chooser, with name as one extra and
 * generated text as another. showShareDialog first shows a bottom sheet offering "share now" or
 * "later". A static shown flag stops a second sheet while one is up; the buttons and both the
 * cancel and dismiss listeners clear that flag.
 */
package app.share.dialog;

import app.res.AdLayoutIds;
import app.res.AdResourceIds;
import app.res.AppInfo;
import app.download.task.AppUtils;
import app.download.task.IntentRouter;
import app.download.task.StatsReporter;

import text.codec.core.StringDecoder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ShareDialog {
    private static String buildShareText(Context context, String name, String url) {
        StringBuilder sb = new StringBuilder();
        // The share-text resource is formatted with an empty argument. The url is wrapped in two
        // decoded fragments and added only when IntentRouter.isFlagEnabled is true.
        sb.append(context.getString(AppInfo.downloader_share_text, ""));

        boolean allow = IntentRouter.isFlagEnabled(context);
        if (allow) {
            sb.append(StringDecoder.decode(""));
            sb.append(url);
            sb.append(StringDecoder.decode(""));
        }
        return sb.toString();
    }

    private static void sendShareIntent(Context context, String name, String url) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context. Any
            // exception, such as no matching activity, is logged and swallowed, so share never
            // throws.
            Intent intent = new Intent(StringDecoder.decode(""));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType(StringDecoder.decode(""));
            intent.putExtra(StringDecoder.decode(""), name);
            intent.putExtra(StringDecoder.decode(""), buildShareText(context, name, url));
            context.startActivity(Intent.createChooser(intent, context.getString(AppInfo.share_with_friend)));
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    public static void share(Context context, String name, String url) {
        sendShareIntent(context, name, url);
    }

    /**
     * True while a share sheet is showing; each way the sheet can close resets it.
     */
    private static boolean shown = false;

    public static boolean showShareDialog(final Context context, final String name, final String url) {
        // Returns true when a sheet is already up, so true means a share sheet is showing, not
        // that a new one was created.
        if (shown) {
            return true;
        }

        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(AdLayoutIds.common_share, null);

        TextView title = view.findViewById(AdResourceIds.share_title);
        title.setText(context.getString(AppInfo.share_dialog_title, name));

        if (AppUtils.isSyncEnabled(context)) {
            title.setTextColor(Color.parseColor(StringDecoder.decode("")));
        }

        View shareView = view.findViewById(AdResourceIds.share_now);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.sendEvent(context, StringDecoder.decode(""), StringDecoder.decode(""));

                // The chooser launches before the sheet is cancelled; the cancel listener also
                // clears the flag.
                ShareDialog.share(context, name, url);
                dialog.cancel();

                shown = false;
            }
        });

        View laterView = view.findViewById(AdResourceIds.share_later);
        laterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shown = false;
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                shown = false;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                shown = false;
            }
        });

        dialog.setContentView(view);
        dialog.show();

        StatsReporter.sendEvent(context, StringDecoder.decode(""), StringDecoder.decode(""));

        // Set after show(), so the listeners can only clear it once the sheet exists.
        shown = true;

        return true;
    }
}
