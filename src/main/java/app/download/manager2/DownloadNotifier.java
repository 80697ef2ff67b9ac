package app.download.manager2;

import android.content.Context;

import app.download.task.DownloadController;

/**
 * Routes task events to NotificationHelper. onNotify does nothing.
 */
public class DownloadNotifier extends DownloadController {
    private static DownloadNotifier instance;

    public static DownloadNotifier getListener() {
        if (instance == null) {
            instance = new DownloadNotifier();
        }
        return instance;
    }

    @Override
    public void onNotify(Context context, c.h.a.a_2 task) {
    }

    @Override
    public void onCleanup(c.h.a.a_2 task) {
        // Goes through handleUpdate, which may cancel instead of rebuild when another task holds
        // the foreground slot.
        NotificationHelper.getInstance().handleUpdate(c.h.a.r0.k_2.a(), task);
    }

    @Override
    public void onDone(c.h.a.a_2 task) {
        // Always rebuilds, whatever task holds the foreground slot.
        NotificationHelper.getInstance().refreshNotification(c.h.a.r0.k_2.a(), task);
    }
}
