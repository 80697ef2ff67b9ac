/*
 * Starts downloads from Record objects through the FileDownloader library and turns each callback
 * from that library into bookkeeping. That bookkeeping covers EventBus posts of TaskInfo, the
 * DownloadTaskManager registry and wake lock, per-id action stores, stats events and persisted
 * AppSettings counters. A static map of per-file retry policies, keyed by file path, drives
 * delayed restarts with exponential backoff through a Handler. Progress, completion and pending
 * callbacks drop a path's entry, so a restart already queued for that path is skipped. Some
 * failures restart the record in another writable folder or through another loader. Subclasses
 * supply onNotify, onCleanup and onDone, which the callbacks below call at fixed points.
 */
package app.download.task;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.vo.Record;
import android.supprot.design.widgit.vo.RetryPolicy;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.FileDownloadGiveUpRetryException;
import com.liulishuo.filedownloader.services.CoreService;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.download.AppColor;
import app.res.AppInfo;
import app.records.db.RecordStore;
import app.model.RecordHolder;
import app.model.TaskInfo;
import app.storage.StorageAccess;
import app.web.ResourceUpdater;
import app.media.core.model.LoadRequest;
import app.download.manager.DeviceSettings;
import app.download.manager.SettingsStore;
import text.codec.core.StringDecoder;
import es.dmoral.toasty.Toasty;

public abstract class DownloadController {

    /**
     * Static, so one listener is shared by every instance and every task started through
     * startTask.
     */
    private static DownloadListener listener;
    /**
     * Maps a file path to its backoff state. A key being present is what lets a queued delayed
     * restart for that path go ahead (see hasTask).
     */
    private static HashMap<String, RetryPolicy> retryPolicies = new HashMap();
    /**
     * Time of the last full progress update. It is per instance, so the one-second throttle is
     * shared by all tasks that report through this controller.
     */
    private long lastProgressTime = System.currentTimeMillis();
    /**
     * Time of the last onDone call made from onProgress, used for the 350 ms throttle.
     */
    private long lastUpdateTime = System.currentTimeMillis();
    /**
     * Created lazily by scheduleRetry. It carries delayed restart messages whose obj is the task's
     * Record.
     */
    private Handler handler;

    private void reportSpeed(long total, long curbytes) {

    }

    /**
     * Built only when the static field is null. The listener therefore captures the instance that
     * first calls this method, and later calls from any instance return that same listener.
     */
    private DownloadListener getListener() {
        if (null == listener) {
            listener = new DownloadListener() {
                @Override
                protected void onPending(BaseDownloadTask task, long p1, long p2) {
                    DownloadController.this.onPending(task);
                }

                @Override
                protected void onConnected(BaseDownloadTask task, String et, boolean isResume, long p3, long p4) {
                    DownloadController.this.onConnected(task, isResume);

                }

                // Before finishing, the library's final byte count is written back to the Record
                // when it is known (above zero) and differs from the stored size. For example, a
                // stored 0 with a reported 5000 persists 5000 through updateKey.
                @Override
                protected void onDone(BaseDownloadTask task) {
                    if (task.getTotalBytes() > 0) {
                        // The cast assumes every task's tag is a Record, which startTask
                        // guarantees by setting the tag.
                        Record record = (Record) task.getTag();
                        if (task.getTotalBytes() != record.getTotalSize()) {
                            record.setTotalSize(task.getTotalBytes());
                            RecordStore.getInstance().updateKey(FileDownloadHelper.getAppContext(), record);
                        }
                    }

                    DownloadController.this.onFinish(task);
                }

                @Override
                protected void onError(BaseDownloadTask task, Throwable ex) {
                    DownloadController.this.onError(task, ex);

                }

                @Override
                protected void onPaused(BaseDownloadTask task) {
                    DownloadController.this.onPaused(task);
                }

                @Override
                protected void onConnecting(BaseDownloadTask task, long p1, long p2) {
                    DownloadController.this.onConnecting(task);
                }

                @Override
                protected void onWarn(BaseDownloadTask task) {
                    DownloadController.this.onWarn(task);
                }

                @Override
                protected void onProgress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    DownloadController.this.onProgress(task, soFarBytes, totalBytes);
                }

                @Override
                protected void onRetry(BaseDownloadTask task, Throwable ex, int retryingTimes, long soFarBytes) {
                    // The library's extra retry arguments are dropped. Only the retry count
                    // matters, to decide when to schedule a delayed restart.
                    DownloadController.this.onRetry(task, retryingTimes);
                }
            };
        }
        return listener;
    }

    /**
     * Probes a folder by creating it if missing, then creating and deleting a file inside it. Only
     * a thrown exception yields false, so an unwritable folder counts as bad only when one of
     * these calls throws.
     */
    private boolean ensureWritable(File dir) {
        try {
            if (!dir.exists()) {
                // mkdirs is tried a second time when the first call did not leave a directory, for
                // example after a transient failure.
                dir.mkdirs();
                if (!dir.isDirectory()) {
                    dir.mkdirs();
                }
            }
            File file = new File(dir.getAbsolutePath(), StringDecoder.decode(""));
            file.createNewFile();
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Marks the task active: the UI gets a TaskInfo, the registry keeps the task by path, and the
     * id stores record action code 99.
     */
    private void onConnected(BaseDownloadTask task, boolean isResume) {
        FileDownloadLog.d(DownloadController.class, StringDecoder.decode("") + isResume, new Object[0]);
        EventBus.getDefault().post(new TaskInfo(task));
        DownloadTaskManager.getInstance().addTask(task.getPath(), task);

        onCleanup(task);
        // Any error message cached for this path by onError is discarded once the connection
        // succeeds.
        UrlTypeCache.removeCache(FileDownloadHelper.getAppContext(), task.getPath());
        IdHistory.getInstance(FileDownloadHelper.getAppContext()).recordAction(FileDownloadHelper.getAppContext(), task.getId(), 99);
        PinnedIdStore.getInstance(FileDownloadHelper.getAppContext()).updateId(FileDownloadHelper.getAppContext(), task.getId(), 99);

    }

    // Delay doubles on every retry of the same file, starting at 8 seconds.
    private long computeRetryDelay(String filePath) {
        // Worked sequence for one path: the first call stores 8 and returns 8000 ms, then 16000,
        // 32000 and so on. scheduleRetry posts only delays under one day, so 8 s through 65536 s
        // (14 steps) are used. The next value, 131072 s, is never posted.
        long internal = 8;
        if (retryPolicies == null) {
            retryPolicies = new HashMap<String, RetryPolicy>();
        }

        // An empty path gets no stored state and always yields 8000 ms.
        if (!TextUtils.isEmpty(filePath)) {
            RetryPolicy retryPolicy = retryPolicies.get(filePath);
            if (retryPolicy == null) {
                retryPolicy = new RetryPolicy();
                retryPolicies.put(filePath, retryPolicy);
            } else {
                // The stored value doubles on each call for a path already seen.
                internal = retryPolicy.getRetryLimit() * 2;
            }

            // If doubling ever drives the millisecond value to zero or below through long
            // overflow, the backoff restarts at 8 seconds instead of going negative.
            if (internal * 1000 > 0) {
                retryPolicy.setRetryLimit(internal);
            } else {
                internal = 8;
                retryPolicy.setRetryLimit(internal);
            }
        }

        return internal * 1000;
    }

    /**
     * True only while computeRetryDelay has an entry for this path that no later callback has
     * removed. The delayed restart handler uses this as its go-ahead.
     */
    private boolean hasTask(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        if (retryPolicies != null && retryPolicies.containsKey(filePath)) {
            return true;
        }
        return false;
    }

    /**
     * Dropping the entry both cancels any queued restart for the path, since hasTask fails, and
     * resets its backoff to 8 seconds.
     */
    public static void removeTask(String filePath) {
        if (retryPolicies != null && !TextUtils.isEmpty(filePath)) {
            retryPolicies.remove(filePath);
        }
    }

    public static void clearTasks() {
        if (retryPolicies != null) {
            retryPolicies.clear();
        }
    }

    /**
     * Clears the speed sample and notifies the UI on every automatic retry by the library.
     */
    private void onRetry(BaseDownloadTask task, int retryingTimes) {
        FileDownloadLog.d(DownloadController.class, StringDecoder.decode("") + retryingTimes + StringDecoder.decode("") + task.getFilename(), new Object[0]);
        SpeedTracker.remove(task.getPath());
        EventBus.getDefault().post(new TaskInfo(task));
        onCleanup(task);
        // A delayed restart is queued only on the first of the library's automatic retries. With
        // setAutoRetryTimes(2) in startTask, the second failure reaches onError with a retry count
        // of 2.
        if (retryingTimes == 1) {
            scheduleRetry(task);
        }
    }

    /**
     * Finish-side effects, all skipped when no application context exists: stats, media scan,
     * persisted counters, status 2 in the record store, and either an EventBus event or a toast.
     */
    private void onTaskFinished(BaseDownloadTask task) {
        Context context = FileDownloadHelper.getAppContext();
        if (context != null) {
            String siteId = AppUtils.getHost2(((Record) task.getTag()).getName());
            AppUtils.saveBackupPath(context, siteId);
            StatsReporter.reportRecord(context, (Record) task.getTag(), 1);
            if (AppSettings.get(context).isScanMediaEnabled()) {
                AppUtils.notifyMediaScanner(context, task.getPath());
            }

            // Each of the two counters is read, increased by one and written back before a single
            // save call persists them.
            AppSettings.get(context).setFinishedCount(AppSettings.get(context).getFinishedCount() + 1);
            AppSettings.get(context).setTotalFinishedCount(AppSettings.get(context).getTotalFinishedCount() + 1);
            AppSettings.get(context).setLastTaskId(task.getId());
            AppSettings.get(context).save(context);
            RecordStore.getInstance().updateStatus(context, task.getFilename(), 2);
            // When this setting is on, the record is posted as a RecordHolder event and no toast
            // is shown. Otherwise a short finish toast names the file.
            if (SettingsManager.isSoundEnabled(FileDownloadHelper.getAppContext())) {
                EventBus.getDefault().post(new RecordHolder((Record) task.getTag()));
            } else {
                Toasty.custom(context, context.getString(AppInfo.downloaded, ((Record) task.getTag()).getFileName()), null, context.getResources().getColor(AppColor.toast_finish), 1, false, true).show();
            }

            StatsReporter.sendEvent(context, StringDecoder.decode(""), AppUtils.formatSizeRange(context, task.getTotalBytes()));
            StatsReporter.clearPending(context);
            Record record = (Record) task.getTag();
            StatsReporter.reportPair(context, record.getName(), record.getOriginUrl());
            // 3145728 bytes is 3 × 1024 × 1024, so files under 3 MiB produce one extra paired
            // report.
            if (task.getTotalBytes() < 3145728) {
                StatsReporter.reportPairAlt(context, record.getName(), record.getOriginUrl());
            }

            if (record.isWebUrl()) {
                StatsReporter.sendEvent(context, StringDecoder.decode(""), StringDecoder.decode(""));
            }

        }
    }

    /**
     * Same bookkeeping as onConnected, except that the cached error message for the path is kept.
     */
    private void onConnecting(BaseDownloadTask task) {
        FileDownloadLog.d(DownloadController.class, StringDecoder.decode(""), new Object[0]);
        EventBus.getDefault().post(new TaskInfo(task));
        DownloadTaskManager.getInstance().addTask(task.getPath(), task);

        onCleanup(task);
        IdHistory.getInstance(FileDownloadHelper.getAppContext()).recordAction(FileDownloadHelper.getAppContext(), task.getId(), 99);
        PinnedIdStore.getInstance(FileDownloadHelper.getAppContext()).updateId(FileDownloadHelper.getAppContext(), task.getId(), 99);
    }

    /**
     * Unregisters the task and releases the wake lock if nothing else runs. It then decides
     * whether the failure is final and, when it is, retries, reloads or relocates the download.
     */
    private void onError(BaseDownloadTask task, Throwable ex) {
        try {
            Record record = (Record) task.getTag();
            DownloadTaskManager.getInstance().removeTask(task.getPath());
            DownloadTaskManager.getInstance().releaseWakeLockIfIdle(FileDownloadHelper.getAppContext());
            boolean notSpace = false;
            // A null exception or message becomes "", so the contains checks below never see null.
            String msg = ex == null || ex.getMessage() == null ? "" : ex.getMessage();
            if (!TextUtils.isEmpty(msg) && msg.contains(StringDecoder.decode(""))) {
                notSpace = true;
            }

            // The message is kept per path so that onConnected and onFinish can clear it later.
            UrlTypeCache.putCache(FileDownloadHelper.getAppContext(), task.getPath(), msg);
            onCleanup(task);
            SpeedTracker.remove(task.getPath());
            // The failure counts as final when the library's two automatic retries are used up,
            // when the message matches the checked text, or when the library gave up retrying.
            // Only then does the heavy handling below run.
            if ((task.getRetryingTimes() == 2 || notSpace || ex instanceof FileDownloadGiveUpRetryException) ) {
                scheduleRetry(task);
                AppUtils.saveMediaPath(FileDownloadHelper.getAppContext(), AppUtils.getHost2(record.getName()));
                StatsReporter.reportRecordDetail(FileDownloadHelper.getAppContext(), record, 2, msg);
                // When the record can be resumed elsewhere, its retry entry is removed, so the
                // restart just queued by scheduleRetry will not fire. The record is instead
                // reloaded through WebLoader or CoreService.
                if (DownloadHelper.canResume(FileDownloadHelper.getAppContext(), record)) {
                    removeTask(task.getPath());
                    if (msg.contains(StringDecoder.decode(""))) {
                        // For this message the library's stored state and partial file for the id
                        // and path are cleared, so the next attempt starts from zero.
                        FileDownloader.getImpl().clear(FileDownloadUtils.generateId(task.getUrl(), task.getPath()), task.getPath());
                        CrashLogger.log(FileDownloadHelper.getAppContext(), StringDecoder.decode("") + task.getPath());
                    }

                    app.download.manager.DownloadTaskManager.getInstance().clearTasks(record.getName());
                    // The WebLoader path is taken only when all three conditions hold, including
                    // an odd record version (for example 3, but not 4). Every other case goes
                    // through CoreService.startWithRetry.
                    if (SettingsManager.isDualSim(FileDownloadHelper.getAppContext()) && ResourceUpdater.matchesRule(FileDownloadHelper.getAppContext(), record.getName()) && (record.getVersion() % 2) == 1) {
                        WebLoader.getInstance().load(FileDownloadHelper.getAppContext(), new LoadRequest(record.getName(), record.getRank(), record.getRecordId()));
                    } else {
                        CoreService.startWithRetry(FileDownloadHelper.getAppContext(), new LoadRequest(record.getName(), record.getRank(), record.getRecordId()));
                    }

                    StatsReporter.sendEvent(FileDownloadHelper.getAppContext(), StringDecoder.decode(""), StringDecoder.decode(""));
                    CrashLogger.log(FileDownloadHelper.getAppContext(), StringDecoder.decode("") + record.getFileName());
                    StatsReporter.reportTripleTail(FileDownloadHelper.getAppContext(), record.getName(), record.getOriginUrl(), msg);
                }

                FileDownloadLog.d(DownloadController.class, StringDecoder.decode("") + msg, new Object[0]);
                if (!notSpace) {
                    StatsReporter.sendEvent(FileDownloadHelper.getAppContext(), StringDecoder.decode(""), StringDecoder.decode("") + msg);
                    if (!record.isWebUrl()) {
                        StatsReporter.sendEvent(FileDownloadHelper.getAppContext(), StringDecoder.decode(""), record.getName() + StringDecoder.decode("") + task.getUrl());
                        StatsReporter.sendEvent(FileDownloadHelper.getAppContext(), StringDecoder.decode(""), record.getName());
                        StatsReporter.sendEvent(FileDownloadHelper.getAppContext(), StringDecoder.decode(""), AppUtils.getHost2(task.getUrl()));
                    }

                    // Failures before any byte arrived and failures partway through are reported
                    // through different stats calls.
                    if (task.getSoFarBytes() == 0) {
                        StatsReporter.reportTriple(FileDownloadHelper.getAppContext(), record.getName(), record.getOriginUrl(), msg);
                    } else {
                        StatsReporter.reportTripleAlt(FileDownloadHelper.getAppContext(), record.getName(), record.getOriginUrl(), msg);
                    }

                    if (record.isWebUrl()) {
                        String shortMsg = msg;
                        // Messages longer than 100 characters are cut to their first 98. A
                        // 150-character message is sent as 98 characters, while a 100-character
                        // one is sent whole.
                        if (msg.length() > 100) {
                            shortMsg = msg.substring(0, 98);
                        }

                        StatsReporter.sendEvent(FileDownloadHelper.getAppContext(), StringDecoder.decode(""), shortMsg);
                    }
                }

                if (record.getVersion() > SettingsManager.getMinCount(FileDownloadHelper.getAppContext())) {
                    StatsReporter.sendEvent(FileDownloadHelper.getAppContext(), StringDecoder.decode(""), AppUtils.getHost2(record.getName()));
                    StatsReporter.sendEvent(FileDownloadHelper.getAppContext(), StringDecoder.decode(""), StringDecoder.decode("") + record.getName() + StringDecoder.decode("") + record.getOriginUrl() + StringDecoder.decode("") + record.getRank() + StringDecoder.decode("") + msg);
                }

                if (!TextUtils.isEmpty(msg) && msg.contains(StringDecoder.decode(""))) {
                    Toasty.custom(FileDownloadHelper.getAppContext(), FileDownloadHelper.getAppContext().getString(AppInfo.not_enough_space).toLowerCase(), null, FileDownloadHelper.getAppContext().getResources().getColor(AppColor.toast_error), 1, false, true).show();
                }

                if (!record.isWebUrl()) {
                    CrashLogger.log(FileDownloadHelper.getAppContext(), StringDecoder.decode("") + msg + StringDecoder.decode("") + task.getUrl() + StringDecoder.decode("") + task.getPath());
                }

                // Both follow-ups run after the stats above. Each checks its own conditions and
                // may restart the record with startTask.
                retryLater(FileDownloadHelper.getAppContext(), record, task, msg);
                resolveSaveDir(FileDownloadHelper.getAppContext(), record, task, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Posted in finally, so the UI learns of the error even when handling above throws.
            EventBus.getDefault().post(new TaskInfo(task));
        }

    }

    // Picks a writable download folder and restarts the task there, or renames the file when the folder is unchanged.
    private void resolveSaveDir(Context context, Record record, BaseDownloadTask task, String msg) {
        // Acts only on Android 11 (API R) or later and only when the message equals one specific
        // text.
        if (context != null && record != null && task != null && !TextUtils.isEmpty(msg) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && msg.equals(StringDecoder.decode(""))) {
            StatsReporter.sendEvent(context, StringDecoder.decode(""), Build.MODEL + StringDecoder.decode("") + StorageAccess.isLegacyStorage());
            File parentDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), StringDecoder.decode(""));
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), StringDecoder.decode(""));
            // Fallback order: a subfolder of public Downloads, then a subfolder of public
            // Documents, then the app's own external Downloads folder, and last a path under the
            // app cache folder when external storage is unavailable.
            if (!this.ensureWritable(parentDir)) {
                if (this.ensureWritable(dir)) {
                    parentDir = dir;
                } else {
                    parentDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    if (parentDir == null) {
                        parentDir = new File(context.getCacheDir().getAbsolutePath() + StringDecoder.decode(""));
                    }

                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                        if (!parentDir.isDirectory()) {
                            parentDir.mkdirs();
                        }
                    }
                }
            }

            // If the chosen folder is already the record's folder, moving would not help. Only the
            // file name is sanitized and saved, and no restart happens.
            if (TextUtils.equals(record.getDirPath(), parentDir.getAbsolutePath())) {
                StatsReporter.sendEvent(context, StringDecoder.decode(""), Build.MODEL + StringDecoder.decode("") + StorageAccess.isLegacyStorage() + StringDecoder.decode("") + record.getDirPath() + StringDecoder.decode("") + record.getFileName());
                record.setFileName(DeviceInfo2.sanitizeFileName(record.getFileName()));
                RecordStore.getInstance().updateSummary(context, record);
            } else {
                // Otherwise the record and the default download folder both switch to the new
                // folder. The old task's state is cleared and the record starts again as a fresh,
                // non-retry task.
                record.setDirPath(parentDir.getAbsolutePath());
                RecordStore.getInstance().updateKey(context, record);
                AppSettings.get(context).setDownloadDir(parentDir.getAbsolutePath());
                AppSettings.get(context).save(context);
                FileDownloader.getImpl().clear(FileDownloadUtils.generateId(task.getUrl(), task.getPath()), task.getPath());
                this.startTask(FileDownloadHelper.getAppContext(), record, false);
            }

        }
    }

    /**
     * Escalates a record after repeated errors whose message UrlTypeCache classes as special, but
     * only when the watermark setting is on and the record's count is not already 1.
     */
    private void retryLater(Context context, Record record, BaseDownloadTask task, String msg) {
        if (context != null && record != null && task != null) {
            if (SettingsManager.isWatermarkOn(context) && record.getCount() != 1) {
                if (record.getStatus() < 4) {
                    if (UrlTypeCache.isSpecialUrl(msg)) {
                        // Each qualifying error raises the status by one. Example: status 1
                        // becomes 2, then 3. At 3, if at most 1% of the bytes arrived (500 KB of
                        // 100 MB, where 1% is 1 MB), the record is set to count 1 and status 4 and
                        // restarted. If more had arrived, the next such error moves it to 4.
                        // Either way later errors are ignored, because status 4 and count 1 both
                        // end the checks.
                        record.setStatus(record.getStatus() + 1);
                        if (record.getStatus() == 3 && task.getSoFarBytes() <= task.getTotalBytes() / 100.0F) {
                            record.setCount(1);
                            record.setStatus(4);
                            RecordStore.getInstance().updateKey(context, record);
                            FileDownloader.getImpl().clear(FileDownloadUtils.generateId(task.getUrl(), task.getPath()), task.getPath());
                            startTask(FileDownloadHelper.getAppContext(), record, false);
                            StatsReporter.sendEvent(context, StringDecoder.decode(""), record.getOriginUrl());
                        }

                    }
                }
            }
        }


    }

    /**
     * Order matters: onTaskFinished reads the task's tag and sizes before the task is
     * unregistered, and the subclass onDone runs before caches and speed data for the path are
     * dropped.
     */
    private void onFinish(BaseDownloadTask task) {
        FileDownloadLog.d(DownloadController.class, StringDecoder.decode(""), new Object[0]);
        onTaskFinished(task);
        EventBus.getDefault().post(new TaskInfo(task));
        DownloadTaskManager.getInstance().removeTask(task.getPath());
        DownloadTaskManager.getInstance().releaseWakeLockIfIdle(FileDownloadHelper.getAppContext());
        onDone(task);
        UrlTypeCache.removeCache(FileDownloadHelper.getAppContext(), task.getPath());
        SpeedTracker.remove(task.getPath());
        Context context = FileDownloadHelper.getAppContext();
        if (context != null) {
            // While the completed count is under 10, the completed tally grows by one per finish.
            // After that the extra tally goes from 0 to 1 once and then stays.
            if (AppSettings.get(context).getCompletedCount() < 10) {
                AppSettings.get(context).setCompletedTally(AppSettings.get(context).getCompletedTally() + 1);
                AppSettings.get(context).save(context);
            } else if (AppSettings.get(context).getExtraTally() < 1) {
                AppSettings.get(context).setExtraTally(AppSettings.get(context).getExtraTally() + 1);
                AppSettings.get(context).save(context);
            }

            this.onNotify(context, task);
            IdHistory.getInstance(context).removeId(FileDownloadHelper.getAppContext(), task.getId());
            PinnedIdStore.getInstance(context).removeId(FileDownloadHelper.getAppContext(), task.getId());
        }

        // Dropping the retry entry stops any restart still queued for this path.
        removeTask(task.getPath());

    }

    /**
     * Treated as a stop: the task leaves the registry and its id history, its caches are cleared,
     * and the wake lock is released if idle.
     */
    private void onPending(BaseDownloadTask task) {
        FileDownloadLog.d(DownloadController.class, StringDecoder.decode(""), new Object[0]);
        EventBus.getDefault().post(new TaskInfo(task));
        DownloadTaskManager.getInstance().removeTask(task.getPath());
        DownloadTaskManager.getInstance().releaseWakeLockIfIdle(FileDownloadHelper.getAppContext());
        int type = FileDownloader.getImpl().getStatus(task.getId(), task.getPath());
        // When the library reports status -2 for this id and path, the subclass onDone hook also
        // runs.
        if (type == -2) {
            onDone(task);
        }
        SpeedTracker.remove(task.getPath());
        IdHistory.getInstance(FileDownloadHelper.getAppContext()).removeId(FileDownloadHelper.getAppContext(), task.getId());
        UrlTypeCache.removeCache(FileDownloadHelper.getAppContext(), task.getPath());
        removeTask(task.getPath());
    }

    /**
     * Same bookkeeping as onConnecting.
     */
    private void onWarn(BaseDownloadTask task) {
        FileDownloadLog.d(DownloadController.class, StringDecoder.decode(""), new Object[0]);
        EventBus.getDefault().post(new TaskInfo(task));
        DownloadTaskManager.getInstance().addTask(task.getPath(), task);
        onCleanup(task);

        IdHistory.getInstance(FileDownloadHelper.getAppContext()).recordAction(FileDownloadHelper.getAppContext(), task.getId(), 99);
        PinnedIdStore.getInstance(FileDownloadHelper.getAppContext()).updateId(FileDownloadHelper.getAppContext(), task.getId(), 99);
    }

    /**
     * Seeds the speed tracker with the first byte count seen for a path. After that, samples are
     * updated between the once-per-second full updates.
     */
    private void onProgress(BaseDownloadTask task, long curBytes, long total) {
        if (!SpeedTracker.has(task.getPath())) {
            SpeedTracker.update(task.getPath(), curBytes);
        }

        // At most one full update per second per controller: UI event, registry refresh and action
        // code 100 in both id stores.
        if (System.currentTimeMillis() - this.lastProgressTime >= 1000) {
            this.lastProgressTime = System.currentTimeMillis();
            this.reportSpeed(total, curBytes);
            EventBus.getDefault().post(new TaskInfo(task));
            DownloadTaskManager.getInstance().addTask(task.getPath(), task);
            IdHistory.getInstance(FileDownloadHelper.getAppContext()).recordAction(FileDownloadHelper.getAppContext(), task.getId(), 100);
            PinnedIdStore.getInstance(FileDownloadHelper.getAppContext()).updateId(FileDownloadHelper.getAppContext(), task.getId(), 100);
        } else {
            SpeedTracker.update(task.getPath(), curBytes);
        }

        // onDone runs at most once every 350 ms. This throttle is independent of the one-second
        // one, so about three onDone calls occur per full update.
        if (System.currentTimeMillis() - this.lastUpdateTime >= 350) {
            this.lastUpdateTime = System.currentTimeMillis();
            this.onDone(task);
        }

        // Runs on every progress callback, so received bytes cancel any queued restart and reset
        // the backoff for the next failure to 8 seconds.
        removeTask(task.getPath());
    }

    private void onPaused(BaseDownloadTask task) {
        FileDownloadLog.d(DownloadController.class, StringDecoder.decode(""), new Object[0]);
        EventBus.getDefault().post(new TaskInfo(task));
        onCleanup(task);
    }

    /**
     * Queues a delayed restart of the task's record. When the message fires, it restarts only if
     * the path still has a retry entry and the pause time stored in AppSettings has passed.
     */
    private void scheduleRetry(BaseDownloadTask task) {
        if (this.handler == null) {
            // The no-argument Handler constructor binds to the looper of the thread that first
            // calls this method.
            this.handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Context context = FileDownloadHelper.getAppContext();
                    if (context != null) {
                        Record record = (Record) msg.obj;
                        if (record != null && DownloadController.this.hasTask(record.resolveFilePath(context)) && System.currentTimeMillis() > AppSettings.get(context).getRetryPauseUntil()) {
                            DownloadController.this.startTask(FileDownloadHelper.getAppContext(), record, true);
                        }
                    }
                }
            };
        }

        // Nothing is queued while the retry pause time lies in the future. Computing the delay
        // here also registers the path, which is what allows the handler to restart it.
        if (this.handler != null && System.currentTimeMillis() > AppSettings.get(FileDownloadHelper.getAppContext()).getRetryPauseUntil()) {
            long delay = this.computeRetryDelay(task.getPath());
            // 86400000 ms is one day. Longer backoffs are silently not queued, so retries stop
            // after the 65536-second step.
            if (delay < 86400000) {
                Message msg = Message.obtain();
                msg.obj = task.getTag();
                this.handler.sendMessageDelayed(msg, delay);
                StatsReporter.sendEvent(FileDownloadHelper.getAppContext(), StringDecoder.decode(""), StringDecoder.decode("") + delay + StringDecoder.decode("") + task.getFilename());
            }

        }
    }

    /**
     * Synchronized, so concurrent starts build and enqueue their tasks one at a time.
     */
    public synchronized void startTask(final Context context, final Record record, final boolean isRetry) {
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
        }

        // Wi-Fi is required unless mobile data is allowed, and the CoreService check below can
        // lift the requirement for some records regardless of that setting.
        boolean isWifiRequired = !AppSettings.get(context).isMobileDataAllowed();
        if (CoreService.isRedirectOrApi(context, record.getName())) {
            isWifiRequired = false;
        }

        BaseDownloadTask task = FileDownloader.getImpl().create(record.getOriginUrl());
        // The path and the Record tag set here are what every callback later relies on: the path
        // keys the registry, caches and retry map, and the tag is cast back to Record.
        task.setPath(record.resolveFilePath(context));
        task.setTag(record);
        task.setWifiRequired(isWifiRequired);
        // Two automatic retries, matching onRetry, which acts on retry 1, and onError, which
        // treats retry count 2 as final.
        task.setAutoRetryTimes(2);
        task.setCallbackProgressTimes(10000);
        // Progress arrives at most once per second from the library, independent of the throttles
        // in onProgress.
        task.setCallbackProgressMinInterval(1000);

        if (CoreService.isCachedTaskUrl(context, record.getName())) {
            task.addHeader(SettingsStore.getHeaderName(context), DeviceSettings.getUserAgent(context));
        }

        if (!TextUtils.isEmpty(record.getDisplayName()) && !DeviceSettings.isDisplayNameHeaderDisabled(context, record.getName())) {
            task.addHeader(StringDecoder.decode(""), record.getDisplayName());
        }

        if (SettingsManager.readSetting(context, record.getName())) {
            task.addHeader(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        if (!TextUtils.isEmpty(record.getDescription()) && !DeviceSettings.isDescriptionHeaderDisabled(context, record.getName())) {
            task.addHeader(StringDecoder.decode(""), record.getDescription());
        }

        // When a header name is configured, one header with that name is always added. Its value
        // is the record summary when present, otherwise the configured value if the URL matches
        // the keyword list, otherwise an empty string.
        if (!TextUtils.isEmpty(SettingsStore.getHeaderName(context))) {
            String headerName;
            String headerValue;
            if (TextUtils.isEmpty(record.getSummary())) {
                if (SettingsManager.containsKeywordList(context, record.getOriginUrl())) {
                    headerName = SettingsStore.getHeaderName(context);
                    headerValue = SettingsStore.getHeaderValue(context);
                } else {
                    headerName = SettingsStore.getHeaderName(context);
                    headerValue = "";
                }
            } else {
                headerName = SettingsStore.getHeaderName(context);
                headerValue = record.getSummary();
            }

            task.addHeader(headerName, headerValue);
        }

        // The listener is attached after enqueueing and before start. start(listener, false) then
        // launches the queued tasks bound to that listener in parallel rather than one after
        // another.
        task.asInQueueTask().enqueue();
        listener = getListener();
        task.setListener(listener);
        FileDownloader.getImpl().start(listener, false);
        DownloadTaskManager.getInstance().addTask(record.resolveFilePath(context), task);

        // The wake lock taken here is released by releaseWakeLockIfIdle in onFinish, onError and
        // onPending.
        DownloadTaskManager.getInstance().acquireWakeLock(FileDownloadHelper.getAppContext());
        // For a positive rank, the stored last rank becomes 10000 when it matches the quality of
        // the first sorted task for this record name. Otherwise it becomes the rank itself.
        if (record.getRank() > 0) {
            ArrayList<app.model.DownloadTask> tasks = app.download.manager.DownloadTaskManager.getInstance().getSortedTasks(record.getName());
            if (tasks != null && tasks.size() > 0 && record.getRank() == tasks.get(0).getQuality()) {
                AppSettings.get(context).setLastRank(10000);
            } else {
                AppSettings.get(context).setLastRank(record.getRank());
            }
        }

    }

    /**
     * Called once per finished task from onFinish, after the finish tallies are saved.
     */
    public abstract void onNotify(Context context, BaseDownloadTask task);

    /**
     * Called by the connect, connecting, warn, retry, error and pause callbacks.
     */
    public abstract void onCleanup(BaseDownloadTask task);

    /**
     * Called from onFinish, from onPending when status is -2, and from onProgress at most every
     * 350 ms.
     */
    public abstract void onDone(BaseDownloadTask task);
}
