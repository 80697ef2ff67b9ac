/*
 * Lazily created singleton download listener that passes task callbacks to the manager2
 * NotificationHelper, always with the downloader's application context; onNotify does nothing.
 */
package app.download.manager2;

import android.content.Context;

import app.download.task.DownloadController;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

public class DownloadNotifier extends DownloadController {
    private static DownloadNotifier instance;

    public static DownloadNotifier getListener() {
        if (instance == null) {
            instance = new DownloadNotifier();
        }
        return instance;
    }

    @Override
    public void onNotify(Context context, BaseDownloadTask task) {
    }

    @Override
    public void onCleanup(BaseDownloadTask task) {
        // handleUpdate may cancel this task's notification instead of drawing it while another
        // task holds the foreground.
        NotificationHelper.getInstance().handleUpdate(FileDownloadHelper.getAppContext(), task);
    }

    @Override
    public void onDone(BaseDownloadTask task) {
        // refreshNotification redraws this task whatever the foreground state.
        NotificationHelper.getInstance().refreshNotification(FileDownloadHelper.getAppContext(), task);
    }
}
