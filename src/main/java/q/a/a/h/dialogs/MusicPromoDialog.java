/*
 * Shows a promotional dialog built from the mp3_player layout with two actions, and reports each
 * step to StatsReporter under promo_music. Install dismisses the dialog, stores and saves music
 * promo status 3, then opens a package identifier through VideoDownloaderChannel. The other button
 * dismisses the dialog and opens the given Record through FileDeleter.open.
 */
package q.a.a.h.dialogs;

import app.download.manager2.FileDeleter;
import app.download.manager2.VideoDownloaderChannel;
import app.download.task.AppSettings;
import app.download.task.DialogUtils;
import app.download.task.StatsReporter;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lantelor.snaptube.R;

public class MusicPromoDialog {

    public void show(final Context context, final Record record) {
        StatsReporter.sendEvent(context, "promo_music", "show dialog");
        // The dialog is created before the listeners so they can capture it as final and dismiss
        // it.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.mp3_player, null);
        View tvInstall = view.findViewById(R.id.tv_install);
        tvInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatsReporter.sendEvent(context, "promo_music", "touch install");
                dialog.dismiss();
                // Status 3 is stored and saved before openInBrowser runs.
                AppSettings.getInstance(context).setMusicPromoStatus(3);
                AppSettings.getInstance(context).save(context);
                VideoDownloaderChannel.getInstance().openInBrowser(context, "musicplayer.musicapps.music.mp3player");
            }
        });

        View tvOther = view.findViewById(R.id.tv_other);
        tvOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatsReporter.sendEvent(context, "promo_music", "touch cancel");
                dialog.dismiss();
                // The record is only handed on here; this dialog never reads it itself.
                FileDeleter.open(context, record);
            }
        });
        dialog.setView(view);
        DialogUtils.showDialog(context, dialog);
    }
}
