/*
 * Shows a tip that a video cannot be downloaded, styled by tipType: YOUTUBE, SOUND_CLOUD or HELPER
 * picks the logo and message. The static showing flag guards against stacked dialogs. show returns
 * early while it is true, sets it after the dialog is shown, and clears it on every close path:
 * cancel, dismiss and a failed show. One button opens VideoSiteActivity; the others just cancel.
 */
package q.a.a.h.dialogs;

import app.download.manager.SettingsStore;
import app.download.task.DialogUtils;
import app.download.task.StatsReporter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;

import app.report.ErrorReporter;

import com.lantelor.snaptube.R;
import com.lantelor.snaptube.five.activity.VideoSiteActivity;

public class YoutubeTipDialog {
    private int tipType;
    /**
     * Static so the guard spans every instance: only one tip of any type is open at a time.
     */
    private static boolean showing = false;
    public static final int SOUND_CLOUD = 1;
    public static final int YOUTUBE = 0;
    public static final int HELPER = 2;
    public YoutubeTipDialog(int type) {
        this.tipType = type;
    }

    public void show(final Context context) {
        // A second call while a tip is open does nothing.
        if (showing) return;
        try {
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_youtube_tip, null);
            dialog.setView(view);

            ImageView logoView = (ImageView) view.findViewById(R.id.iv_logo);
            TextView cannotDownloadView = (TextView) view.findViewById(R.id.tv_cannot_download);
            // A tipType other than the three constants leaves the logo and message views as
            // inflated.
            String tips = null;
            if (tipType == YOUTUBE) {
                DrawableRequestBuilder<Integer> request = Glide.with(context)
                        .load(R.drawable.youtube_tip);
                request.dontAnimate();
                request.into(logoView);
                tips = context.getString(R.string.cannot_download_tip);
                cannotDownloadView.setText(tips);
            } else if (tipType == SOUND_CLOUD) {
                DrawableRequestBuilder<Integer> request = Glide.with(context)
                        .load(R.drawable.soundcloud_tip);
                request.dontAnimate();
                request.into(logoView);
                // The SoundCloud variant reuses the YouTube message by replacing the literal
                // "YouTube" with the site name from SettingsStore. A translation without that word
                // is shown unchanged.
                tips = context.getString(R.string.cannot_download_tip).replace("YouTube", SettingsStore.getSiteName(context));
                cannotDownloadView.setText(tips);
            } else if (tipType == HELPER) {
                DrawableRequestBuilder<Integer> request = Glide.with(context)
                        .load(R.drawable.forbidden_tip);
                request.dontAnimate();
                request.into(logoView);
                tips = context.getString(R.string.video_cannot_download);
                cannotDownloadView.setText(tips);
                // Only the HELPER variant hides tv_other, while tv_cancel is made visible below
                // for every type.
                view.findViewById(R.id.tv_other).setVisibility(View.GONE);
            }

            ImageView closeView = (ImageView) view.findViewById(R.id.close);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel also fires the cancel and dismiss listeners, which clear showing
                    // again. Setting it here as well makes the flag false immediately.
                    dialog.cancel();
                    showing = false;
                }
            });

            Button gotItButton = (Button) view.findViewById(R.id.got_it);
            TextView otherView = (TextView) view.findViewById(R.id.tv_cancel);
            otherView.setVisibility(View.VISIBLE);

            // The main button is relabelled to lead to recommended sites. It closes the tip before
            // starting VideoSiteActivity.
            gotItButton.setText(context.getString(R.string.recommended_sites));
            gotItButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatsReporter.sendEvent(context, "youtubetips", "click recommand");
                    dialog.cancel();
                    showing = false;
                    Intent intent = new Intent(context, VideoSiteActivity.class);
                    context.startActivity(intent);
                }
            });

            otherView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatsReporter.sendEvent(context, "youtubetips", "click got it new");
                    dialog.cancel();
                    showing = false;
                }
            });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    showing = false;
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    showing = false;
                }
            });

            DialogUtils.showDialog(context, dialog);
            // showing is set only after showDialog returns, so if that call throws, the catch
            // keeps the flag false.
            showing = true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
            // Any failure while building or showing is reported and clears the guard so a later
            // call can try again.
            showing = false;
        }
    }
}
