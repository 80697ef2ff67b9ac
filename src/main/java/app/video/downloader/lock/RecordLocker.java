/*
 * Locks one record by renaming its file on disk, then writes the new name and the old extension
 * into the record and the store. It then posts a removal event so lists drop the record, and can
 * toast on the main thread.
 */
package app.video.downloader.lock;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.supprot.design.widgit.vo.Record;

import app.download.task.ToastUtils;
import app.records.db.RecordStore;
import app.download.events.RecordRemovedEvent;

import com.lantelor.snaptube.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Moves a downloaded record into the private folder. The file stays in its folder and loses its
 * extension, which is kept in the record's author field; unlocking renames it back.
 */
public class RecordLocker {

    /**
     * Returns false, and changes nothing, when the file is missing or its name has no usable
     * extension; a name whose only dot is first, such as ".mp4", has dot 0 and counts as having
     * none.
     */
    public static boolean lockRecord(final Context context, Record record, boolean showMessage) {
        File src = record.resolveFile(context);
        String name = src.getName();
        int dot = name.lastIndexOf('.');
        if (!src.exists() || dot <= 0) {
            return false;
        }
        // For "clip.final.mp4" the extension is ".mp4", dot included, and the locked name is
        // "clip.final".
        String extension = name.substring(dot);
        String lockedName = name.substring(0, dot);
        File dest = new File(src.getParent(), lockedName);
        // On a name clash the current time in milliseconds is appended, so the file does not take
        // over the existing one.
        if (dest.exists()) {
            lockedName = lockedName + System.currentTimeMillis();
            dest = new File(src.getParent(), lockedName);
        }
        // A failed rename returns before the record changes, so the record and the disk stay in
        // agreement.
        if (!src.renameTo(dest)) {
            return false;
        }
        record.setDirPath(src.getParent());
        record.setFileName(lockedName);
        record.setAuthor(extension);
        record.setHidden(false);
        RecordStore.getInstance().updateAll(context, record);
        EventBus.getDefault().post(new RecordRemovedEvent(record));
        if (showMessage) {
            // The toast is posted to the main looper, so lockRecord can run on a background
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(context, context.getString(R.string.lock_video_success, 1) + " "
                            + context.getString(R.string.lock_video_success_desc), android.widget.Toast.LENGTH_SHORT);
                }
            });
        }
        return true;
    }
}
