package app.download.task;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.vo.Record;
import android.supprot.design.widgit.vo.RetryPolicy;
import android.text.TextUtils;

import com.liulishuo.filedownloader.services.CoreService;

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
import lib.file.downloader.DownloadListener;
import lib.file.downloader.DownloadQueue;
import lib.file.downloader.DownloadTask;
import lib.file.downloader.exception.DownloadException;
import lib.file.downloader.model.LoadRequest;
import lib.file.downloader.model.TaskEntry;
import app.download.manager.Config;
import app.download.manager.DeviceSettings;
import app.download.manager.FilePathUtils;
import app.download.manager.SettingsStore;
import lib.file.downloader.util.TaskCache;
import logging.output.core.LogPrinter;
import text.codec.core.StringDecoder;
import ui.toast.style.AwesomeToast;

public abstract class DownloadController {

    private static DownloadListener listener;
    private static HashMap<String, RetryPolicy> retryPolicies = new HashMap();
    private long lastProgressTime = System.currentTimeMillis();
    private long lastUpdateTime = System.currentTimeMillis();
    private Handler handler;

    private void reportSpeed(long total, long curbytes) {

    }

    private DownloadListener getListener() {
        if (null == listener) {
            listener = new DownloadListener() {
                @Override
                protected void onPending(DownloadTask task, long p1, long p2) {
                    DownloadController.this.onPending(task);
                }

                @Override
                protected void onConnected(DownloadTask task, String et, boolean isResume, long p3, long p4) {
                    DownloadController.this.onConnected(task, isResume);

                }

                @Override
                protected void onDone(DownloadTask task) {
                    if (task.getTotalBytes() > 0) {
                        Record record = (Record) task.getTag();
                        if (task.getTotalBytes() != record.getTotalSize()) {
                            record.setTotalSize(task.getTotalBytes());
                            RecordStore.getInstance().updateKey(Config.getContext(), record);
                        }
                    }

                    DownloadController.this.onFinish(task);
                }

                @Override
                protected void onError(DownloadTask task, Throwable ex) {
                    DownloadController.this.onError(task, ex);

                }

                @Override
                protected void onPaused(DownloadTask task) {
                    DownloadController.this.onPaused(task);
                }

                @Override
                protected void onConnecting(DownloadTask task, long p1, long p2) {
                    DownloadController.this.onConnecting(task);
                }

                @Override
                protected void onWarn(DownloadTask task) {
                    DownloadController.this.onWarn(task);
                }

                @Override
                protected void onProgress(DownloadTask task, long soFarBytes, long totalBytes) {
                    DownloadController.this.onProgress(task, soFarBytes, totalBytes);
                }

                @Override
                protected void onRetry(DownloadTask task, Throwable ex, int retryingTimes, long soFarBytes) {
                    DownloadController.this.onRetry(task, retryingTimes);
                }
            };
        }
        return listener;
    }

    private boolean ensureWritable(File dir) {
        try {
            if (!dir.exists()) {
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

    private void onConnected(DownloadTask task, boolean isResume) {
        LogPrinter.debug(StringDecoder.decode("") + isResume, new Object[0]);
        EventBus.getDefault().post(new TaskInfo(task));
        DownloadTaskManager.getInstance().addTask(task.getPath(), task);

        onCleanup(task);
        UrlTypeCache.removeCache(Config.getContext(), task.getPath());
        IdHistory.getInstance(Config.getContext()).recordAction(Config.getContext(), task.getId(), 99);
        PinnedIdStore.getInstance(Config.getContext()).updateId(Config.getContext(), task.getId(), 99);

    }

    // Delay doubles on every retry of the same file, starting at 8 seconds.
    private long computeRetryDelay(String filePath) {
        long internal = 8;
        if (retryPolicies == null) {
            retryPolicies = new HashMap<String, RetryPolicy>();
        }

        if (!TextUtils.isEmpty(filePath)) {
            RetryPolicy retryPolicy = retryPolicies.get(filePath);
            if (retryPolicy == null) {
                retryPolicy = new RetryPolicy();
                retryPolicies.put(filePath, retryPolicy);
            } else {
                internal = retryPolicy.getRetryLimit() * 2;
            }

            if (internal * 1000 > 0) {
                retryPolicy.setRetryLimit(internal);
            } else {
                internal = 8;
                retryPolicy.setRetryLimit(internal);
            }
        }

        return internal * 1000;
    }

    private boolean hasTask(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        if (retryPolicies != null && retryPolicies.containsKey(filePath)) {
            return true;
        }
        return false;
    }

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

    private void onRetry(DownloadTask task, int retryingTimes) {
        LogPrinter.debug(StringDecoder.decode("") + retryingTimes + StringDecoder.decode("") + task.getTaskKey(), new Object[0]);
        SpeedTracker.remove(task.getPath());
        EventBus.getDefault().post(new TaskInfo(task));
        onCleanup(task);
        if (retryingTimes == 1) {
            scheduleRetry(task);
        }
    }

    private void onTaskFinished(DownloadTask task) {
        Context context = Config.getContext();
        if (context != null) {
            String siteId = AppUtils2.getHost2(((Record) task.getTag()).getName());
            AppUtils.saveBackupPath(context, siteId);
            StatsReporter.reportRecord(context, (Record) task.getTag(), 1);
            if (AppSettings.get(context).isScanMediaEnabled()) {
                AppUtils.notifyMediaScanner(context, task.getPath());
            }

            AppSettings.get(context).setFinishedCount(AppSettings.get(context).getFinishedCount() + 1);
            AppSettings.get(context).setTotalFinishedCount(AppSettings.get(context).getTotalFinishedCount() + 1);
            AppSettings.get(context).setLastTaskId(task.getId());
            AppSettings.get(context).save(context);
            RecordStore.getInstance().updateStatus(context, task.getTaskKey(), 2);
            if (SettingsManager.isSoundEnabled(Config.getContext())) {
                EventBus.getDefault().post(new RecordHolder((Record) task.getTag()));
            } else {
                AwesomeToast.make(context, context.getString(AppInfo.downloaded, ((Record) task.getTag()).getFileName()), null, context.getResources().getColor(AppColor.toast_finish), 1, false, true).show();
            }

            StatsReporter.sendEvent(context, StringDecoder.decode(""), AppUtils.formatSizeRange(context, task.getTotalBytes()));
            StatsReporter.clearPending(context);
            Record record = (Record) task.getTag();
            StatsReporter.reportPair(context, record.getName(), record.getOriginUrl());
            if (task.getTotalBytes() < 3145728) {
                StatsReporter.reportPairAlt(context, record.getName(), record.getOriginUrl());
            }

            if (record.isWebUrl()) {
                StatsReporter.sendEvent(context, StringDecoder.decode(""), StringDecoder.decode(""));
            }

        }
    }

    private void onConnecting(DownloadTask task) {
        LogPrinter.debug(StringDecoder.decode(""), new Object[0]);
        EventBus.getDefault().post(new TaskInfo(task));
        DownloadTaskManager.getInstance().addTask(task.getPath(), task);

        onCleanup(task);
        IdHistory.getInstance(Config.getContext()).recordAction(Config.getContext(), task.getId(), 99);
        PinnedIdStore.getInstance(Config.getContext()).updateId(Config.getContext(), task.getId(), 99);
    }

    private void onError(DownloadTask task, Throwable ex) {
        try {
            Record record = (Record) task.getTag();
            DownloadTaskManager.getInstance().removeTask(task.getPath());
            DownloadTaskManager.getInstance().releaseWakeLockIfIdle(Config.getContext());
            boolean notSpace = false;
            String msg = ex == null ? "" : ex.getMessage();
            if (!TextUtils.isEmpty(msg) && msg.contains(StringDecoder.decode(""))) {
                notSpace = true;
            }

            UrlTypeCache.putCache(Config.getContext(), task.getPath(), msg);
            onCleanup(task);
            SpeedTracker.remove(task.getPath());
            if ((task.getRetryingTimes() == 2 || notSpace || ex instanceof DownloadException) ) {
                scheduleRetry(task);
                AppUtils.saveMediaPath(Config.getContext(), AppUtils2.getHost2(record.getName()));
                StatsReporter.reportRecordDetail(Config.getContext(), record, 2, msg);
                if (DownloadHelper.canResume(Config.getContext(), record)) {
                    removeTask(task.getPath());
                    if (msg.contains(StringDecoder.decode(""))) {
                        DownloadQueue.getInstance().clear(FilePathUtils.generateId(task.getUrl(), task.getPath()), task.getPath());
                        CrashLogger.log(Config.getContext(), StringDecoder.decode("") + task.getPath());
                    }

                    TaskCache.getInstance().clearTasks(record.getName());
                    if (SettingsManager.isDualSim(Config.getContext()) && ResourceUpdater.matchesRule(Config.getContext(), record.getName()) && (record.getVersion() % 2) == 1) {
                        WebLoader.getInstance().load(Config.getContext(), new LoadRequest(record.getName(), record.getRank(), record.getRecordId()));
                    } else {
                        CoreService.a(Config.getContext(), new LoadRequest(record.getName(), record.getRank(), record.getRecordId()));
                    }

                    StatsReporter.sendEvent(Config.getContext(), StringDecoder.decode(""), StringDecoder.decode(""));
                    CrashLogger.log(Config.getContext(), StringDecoder.decode("") + record.getFileName());
                    StatsReporter.reportTripleTail(Config.getContext(), record.getName(), record.getOriginUrl(), msg);
                }

                LogPrinter.debug(StringDecoder.decode("") + msg, new Object[0]);
                if (!notSpace) {
                    StatsReporter.sendEvent(Config.getContext(), StringDecoder.decode(""), StringDecoder.decode("") + msg);
                    if (!record.isWebUrl()) {
                        StatsReporter.sendEvent(Config.getContext(), StringDecoder.decode(""), record.getName() + StringDecoder.decode("") + task.getUrl());
                        StatsReporter.sendEvent(Config.getContext(), StringDecoder.decode(""), record.getName());
                        StatsReporter.sendEvent(Config.getContext(), StringDecoder.decode(""), AppUtils2.getHost2(task.getUrl()));
                    }

                    if (task.getSoFarBytes() == 0) {
                        StatsReporter.reportTriple(Config.getContext(), record.getName(), record.getOriginUrl(), msg);
                    } else {
                        StatsReporter.reportTripleAlt(Config.getContext(), record.getName(), record.getOriginUrl(), msg);
                    }

                    if (record.isWebUrl()) {
                        String shortMsg = msg;
                        if (msg.length() > 100) {
                            shortMsg = msg.substring(0, 98);
                        }

                        StatsReporter.sendEvent(Config.getContext(), StringDecoder.decode(""), shortMsg);
                    }
                }

                if (record.getVersion() > SettingsManager.getMinCount(Config.getContext())) {
                    StatsReporter.sendEvent(Config.getContext(), StringDecoder.decode(""), AppUtils2.getHost2(record.getName()));
                    StatsReporter.sendEvent(Config.getContext(), StringDecoder.decode(""), StringDecoder.decode("") + record.getName() + StringDecoder.decode("") + record.getOriginUrl() + StringDecoder.decode("") + record.getRank() + StringDecoder.decode("") + msg);
                }

                if (!TextUtils.isEmpty(msg) && msg.contains(StringDecoder.decode(""))) {
                    AwesomeToast.make(Config.getContext(), Config.getContext().getString(AppInfo.not_enough_space).toLowerCase(), null, Config.getContext().getResources().getColor(AppColor.toast_error), 1, false, true).show();
                }

                if (!record.isWebUrl()) {
                    CrashLogger.log(Config.getContext(), StringDecoder.decode("") + msg + StringDecoder.decode("") + task.getUrl() + StringDecoder.decode("") + task.getPath());
                }

                retryLater(Config.getContext(), record, task, msg);
                resolveSaveDir(Config.getContext(), record, task, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            EventBus.getDefault().post(new TaskInfo(task));
        }

    }

    // Picks a writable download folder and restarts the task there, or renames the file when the folder is unchanged.
    private void resolveSaveDir(Context context, Record record, DownloadTask task, String msg) {
        if (context != null && record != null && task != null && !TextUtils.isEmpty(msg) && Build.VERSION.SDK_INT >= 30 && msg.equals(StringDecoder.decode(""))) {
            StatsReporter.sendEvent(context, StringDecoder.decode(""), Build.MODEL + StringDecoder.decode("") + StorageAccess.isLegacyStorage());
            File parentDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), StringDecoder.decode(""));
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), StringDecoder.decode(""));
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

            if (TextUtils.equals(record.getDirPath(), parentDir.getAbsolutePath())) {
                StatsReporter.sendEvent(context, StringDecoder.decode(""), Build.MODEL + StringDecoder.decode("") + StorageAccess.isLegacyStorage() + StringDecoder.decode("") + record.getDirPath() + StringDecoder.decode("") + record.getFileName());
                record.setFileName(FileHelper.sanitizeFileName(record.getFileName()));
                RecordStore.getInstance().updateSummary(context, record);
            } else {
                record.setDirPath(parentDir.getAbsolutePath());
                RecordStore.getInstance().updateKey(context, record);
                AppSettings.get(context).setDownloadDir(parentDir.getAbsolutePath());
                AppSettings.get(context).save(context);
                DownloadQueue.getInstance().clear(FilePathUtils.generateId(task.getUrl(), task.getPath()), task.getPath());
                this.startTask(Config.getContext(), record, false);
            }

        }
    }

    private void retryLater(Context context, Record record, DownloadTask task, String msg) {
        if (context != null && record != null && task != null) {
            if (SettingsManager.isWatermarkOn(context) && record.getCount() != 1) {
                if (record.getStatus() < 4) {
                    if (UrlTypeCache.isSpecialUrl(msg)) {
                        record.setStatus(record.getStatus() + 1);
                        if (record.getStatus() == 3 && task.getSoFarBytes() <= task.getTotalBytes() / 100.0F) {
                            record.setCount(1);
                            record.setStatus(4);
                            RecordStore.getInstance().updateKey(context, record);
                            DownloadQueue.getInstance().clear(FilePathUtils.generateId(task.getUrl(), task.getPath()), task.getPath());
                            startTask(Config.getContext(), record, false);
                            StatsReporter.sendEvent(context, StringDecoder.decode(""), record.getOriginUrl());
                        }

                    }
                }
            }
        }


    }

    private void onFinish(DownloadTask task) {
        LogPrinter.debug(StringDecoder.decode(""), new Object[0]);
        onTaskFinished(task);
        EventBus.getDefault().post(new TaskInfo(task));
        DownloadTaskManager.getInstance().removeTask(task.getPath());
        DownloadTaskManager.getInstance().releaseWakeLockIfIdle(Config.getContext());
        onDone(task);
        UrlTypeCache.removeCache(Config.getContext(), task.getPath());
        SpeedTracker.remove(task.getPath());
        Context context = Config.getContext();
        if (context != null) {
            if (AppSettings.get(context).getCompletedCount() < 10) {
                AppSettings.get(context).setCompletedTally(AppSettings.get(context).getCompletedTally() + 1);
                AppSettings.get(context).save(context);
            } else if (AppSettings.get(context).getExtraTally() < 1) {
                AppSettings.get(context).setExtraTally(AppSettings.get(context).getExtraTally() + 1);
                AppSettings.get(context).save(context);
            }

            this.onNotify(context, task);
            IdHistory.getInstance(context).removeId(Config.getContext(), task.getId());
            PinnedIdStore.getInstance(context).removeId(Config.getContext(), task.getId());
        }

        removeTask(task.getPath());

    }

    private void onPending(DownloadTask task) {
        LogPrinter.debug(StringDecoder.decode(""), new Object[0]);
        EventBus.getDefault().post(new TaskInfo(task));
        DownloadTaskManager.getInstance().removeTask(task.getPath());
        DownloadTaskManager.getInstance().releaseWakeLockIfIdle(Config.getContext());
        int type = DownloadQueue.getInstance().getStatus(task.getId(), task.getPath());
        if (type == -2) {
            onDone(task);
        }
        SpeedTracker.remove(task.getPath());
        IdHistory.getInstance(Config.getContext()).removeId(Config.getContext(), task.getId());
        UrlTypeCache.removeCache(Config.getContext(), task.getPath());
        removeTask(task.getPath());
    }

    private void onWarn(DownloadTask task) {
        LogPrinter.debug(StringDecoder.decode(""), new Object[0]);
        EventBus.getDefault().post(new TaskInfo(task));
        DownloadTaskManager.getInstance().addTask(task.getPath(), task);
        onCleanup(task);

        IdHistory.getInstance(Config.getContext()).recordAction(Config.getContext(), task.getId(), 99);
        PinnedIdStore.getInstance(Config.getContext()).updateId(Config.getContext(), task.getId(), 99);
    }

    private void onProgress(DownloadTask task, long curBytes, long total) {
        if (!SpeedTracker.has(task.getPath())) {
            SpeedTracker.update(task.getPath(), curBytes);
        }

        if (System.currentTimeMillis() - this.lastProgressTime >= 1000) {
            this.lastProgressTime = System.currentTimeMillis();
            this.reportSpeed(total, curBytes);
            EventBus.getDefault().post(new TaskInfo(task));
            DownloadTaskManager.getInstance().addTask(task.getPath(), task);
            IdHistory.getInstance(Config.getContext()).recordAction(Config.getContext(), task.getId(), 100);
            PinnedIdStore.getInstance(Config.getContext()).updateId(Config.getContext(), task.getId(), 100);
        } else {
            SpeedTracker.update(task.getPath(), curBytes);
        }

        if (System.currentTimeMillis() - this.lastUpdateTime >= 350) {
            this.lastUpdateTime = System.currentTimeMillis();
            this.onDone(task);
        }

        removeTask(task.getPath());
    }

    private void onPaused(DownloadTask task) {
        LogPrinter.debug(StringDecoder.decode(""), new Object[0]);
        EventBus.getDefault().post(new TaskInfo(task));
        onCleanup(task);
    }

    private void scheduleRetry(DownloadTask task) {
        if (this.handler == null) {
            this.handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Context context = Config.getContext();
                    if (context != null) {
                        Record record = (Record) msg.obj;
                        if (record != null && DownloadController.this.hasTask(record.resolveFilePath(context)) && System.currentTimeMillis() > AppSettings.get(context).getRetryPauseUntil()) {
                            DownloadController.this.startTask(Config.getContext(), record, true);
                        }
                    }
                }
            };
        }

        if (this.handler != null && System.currentTimeMillis() > AppSettings.get(Config.getContext()).getRetryPauseUntil()) {
            long delay = this.computeRetryDelay(task.getPath());
            if (delay < 86400000) {
                Message msg = Message.obtain();
                msg.obj = task.getTag();
                this.handler.sendMessageDelayed(msg, delay);
                StatsReporter.sendEvent(Config.getContext(), StringDecoder.decode(""), StringDecoder.decode("") + delay + StringDecoder.decode("") + task.getTaskKey());
            }

        }
    }

    public synchronized void startTask(final Context context, final Record record, final boolean isRetry) {
        if (!DownloadQueue.getInstance().isServiceConnected()) {
            DownloadQueue.getInstance().bindService();
        }

        boolean isWifiRequired = !AppSettings.get(context).isMobileDataAllowed();
        if (CoreService.Y(context, record.getName())) {
            isWifiRequired = false;
        }

        DownloadTask task = DownloadQueue.getInstance().create(record.getOriginUrl());
        task.setPath(record.resolveFilePath(context));
        task.setTag(record);
        task.setWifiRequired(isWifiRequired);
        task.setAutoRetryTimes(2);
        task.setCallbackProgressTimes(10000);
        task.setCallbackProgressMinInterval(1000);

        if (CoreService.V(context, record.getName())) {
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

        task.asQueueTask().enqueue();
        listener = getListener();
        task.setListener(listener);
        DownloadQueue.getInstance().start(listener, false);
        DownloadTaskManager.getInstance().addTask(record.resolveFilePath(context), task);

        DownloadTaskManager.getInstance().acquireWakeLock(Config.getContext());
        if (record.getRank() > 0) {
            ArrayList<TaskEntry> tasks = TaskCache.getInstance().getSortedTasks(record.getName());
            if (tasks != null && tasks.size() > 0 && record.getRank() == tasks.get(0).getRank()) {
                AppSettings.get(context).setLastRank(10000);
            } else {
                AppSettings.get(context).setLastRank(record.getRank());
            }
        }

    }

    public abstract void onNotify(Context context, DownloadTask task);

    public abstract void onCleanup(DownloadTask task);

    public abstract void onDone(DownloadTask task);
}
