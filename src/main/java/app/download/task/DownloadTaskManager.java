/*
 * Keeps one shared map from tag strings to download tasks and ties a partial wake lock to whether
 * any of those tasks is still running. Callers register tasks with addTask and drop them with
 * removeTask, and each change posts a NoopModel on the default EventBus. acquireWakeLock takes the
 * lock once. releaseWakeLockIfIdle frees it only when no task reports an active status, and can
 * then also take the downloader service out of foreground mode.
 */
package app.download.task;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Iterator;

import app.model.NoopModel;
import app.records.db.RecordStore;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import text.codec.core.StringDecoder;

public class DownloadTaskManager {

    /**
     * Created lazily by getInstance without any locking, and returned to every caller after that.
     */
    private static DownloadTaskManager instance;
    private HashMap<String, BaseDownloadTask> tasks;
    private PowerManager.WakeLock wakeLock;

    public DownloadTaskManager() {
        tasks = new HashMap<>();
    }

    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            instance = new DownloadTaskManager();
        }
        return instance;
    }

    /**
     * Walks every entry and stops at the first task whose status is 1, 2, 6, 5 or 3. Null entries
     * are skipped, and any exception during the walk makes the result false.
     */
    private boolean hasActiveTasks() {
        if (tasks == null) return false;
        try {
            Iterator<String> iter = tasks.keySet().iterator();
            BaseDownloadTask task;
            boolean hasActive = false;
            while (iter.hasNext()) {
                String tag = iter.next();
                task = tasks.get(tag);
                if (task != null) {
                    if (task.getStatus() == 1 ||
                            task.getStatus() == 2 ||
                            task.getStatus() == 6 ||
                            task.getStatus() == 5 ||
                            task.getStatus() == 3) {
                        hasActive = true;
                        break;
                    }
                }
            }
            return hasActive;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller change the manager's
     * own state.
     */
    public HashMap<String, BaseDownloadTask> getTasks() {
        if (tasks == null) tasks = new HashMap<>();
        return tasks;
    }

    /**
     * A lock is created and acquired only while the field is null, so repeated calls before a
     * release add nothing and acquires are not counted.
     */
    public void acquireWakeLock(Context context) {
        try {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) context
                        .getSystemService(StringDecoder.decode(""));
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        StringDecoder.decode(""));
                wakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty tags are ignored. Removing a tag that is not present still posts the event.
     */
    public void removeTask(String tag) {
        if (tasks == null || TextUtils.isEmpty(tag))
            return;
        tasks.remove(tag);
        EventBus.getDefault().post(new NoopModel());
    }

    /**
     * A duplicate tag keeps the task already stored, and when nothing is added no event is posted.
     */
    public synchronized void addTask(String tag, BaseDownloadTask task) {
        if (tasks == null) tasks = new HashMap<>();
        if (TextUtils.isEmpty(tag) || task == null || tasks.containsKey(tag))
            return;
        tasks.put(tag, task);
        EventBus.getDefault().post(new NoopModel());
    }

    public int getTaskCount() {
        int size = 0;
        if (tasks != null) {
            size = tasks.size();
        }
        return size;
    }

    /**
     * Does anything only when hasActiveTasks is false. The field is then cleared even if the lock
     * was not held, so the next acquireWakeLock builds a new lock.
     */
    public void releaseWakeLockIfIdle(Context c) {
        try {
            final boolean hasActiveTasks = hasActiveTasks();
            if (!hasActiveTasks) {
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
                wakeLock = null;
                // Foreground mode is stopped only when all three checks pass and the downloader
                // service is both connected and currently running in the foreground.
                if (SettingsManager.isVerified(c) && AppUtils.isApi26OrAbove() &&
                        RecordStore.getInstance().count(c) == 0) {
                    if (FileDownloader.getImpl().isServiceConnected()
                            && FileDownloadServiceProxy.getImpl().isRunServiceForeground()) {
                        FileDownloader.getImpl().stopForeground(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
