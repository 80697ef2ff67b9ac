/*
 * Keeps one notification per download task and redraws it from the task's state on each update. A
 * builder is cached per task id. buildNotification picks status, speed, boost and size strings
 * from the task status, fills either a progress layout or a finished layout, and posts it. The
 * shared foregroundId records which task, if any, holds the downloader's foreground notification.
 * When SettingsManager.isEnabled is on, the first unfinished task posted while none holds it is
 * promoted, and that task's finish or cancel releases it. handleUpdate draws only that task, or
 * any task while none holds it, and cancels the rest; refreshNotification always draws.
 */
package app.download.manager2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.supprot.design.widgit.vo.Record;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.BaseActivity;
import androidx.core.app.NotificationCompat;

import app.download.task.SettingsManager;
import app.download.task.SpeedTracker;
import app.report.ErrorReporter;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import com.lantelor.snaptube.R;
import com.lantelor.snaptube.five.activity.FilesActivity;
import com.lantelor.snaptube.five.activity.NotificationActivity;
import com.lantelor.snaptube.five.activity.NotificationFinishActivity;

import java.util.HashMap;
import java.util.Random;

public class NotificationHelper extends app.download.task.NotificationHelper {
    private static NotificationHelper instance;

    /**
     * Task id of the foreground notification, or 0 when there is none; it is static, so it
     * outlives any single call. buildNotification and cancelNotification reject task id 0, which
     * keeps 0 free as the empty marker.
     */
    private static int foregroundId;

    /**
     * Builder cache keyed by task id and created lazily by initNotifications; only
     * cancelNotification removes entries.
     */
    private HashMap<Integer, NotificationCompat.Builder> notifications;

    private Random random = new Random();

    private NotificationHelper() {

    }

    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    /**
     * Releases the foreground only for the task that holds it, and resets foregroundId so another
     * task can take it; stopForeground gets true. Does nothing when the setting is off.
     */
    private void stopForegroundIfMatch(Context context, int id) {
        if (SettingsManager.isEnabled(context)) {
            if (id == foregroundId) {
                foregroundId = 0;
                FileDownloader.getImpl().stopForeground(true);
            }
        }
    }

    private void initNotifications() {
        if (notifications == null) {
            notifications = new HashMap<>(3);
        }
    }

    private void buildNotification(Context context, BaseDownloadTask task) {
        if (task == null || context == null || task.getId() == 0) {
            return;
        }
        initNotifications();
        // Reusing the cached builder keeps one notification across updates; a new builder comes
        // from the three-argument buildNotification overload with the task's display name.
        NotificationCompat.Builder builder = notifications.get(task.getId());
        if (builder == null) {
            builder = this.buildNotification(context, task.getId(), getDisplayName(task));
            notifications.put(task.getId(), builder);
        }

        String speedText = "";
        String speedupText = "";
        String progressText = "";

        // status codes of the download task
        switch (task.getStatus()) {
            case 10:
            case 11:
            case 1:
                speedText = context.getString(R.string.waiting);
                break;
            case 3:
            case 4: {
                // Prefers the tracker's speed, computed from the file path and bytes so far; when
                // that is 0, it falls back to the task's own speed multiplied by 1024.
                long speed = SpeedTracker.computeSpeed(task.getPath(), task.getLargeFileSoFarBytes());
                if (speed == 0) {
                    speed = task.getSpeed() * 1024;
                }
                if (random == null) {
                    random = new Random();
                }
                // the shown boost is 30 to 69 percent of the speed
                int percent = 30 + random.nextInt(40);
                speedText = Formatter.formatFileSize(context, speed) + "/S";
                // Example: a speed of 2,000,000 bytes per second with percent 50 gives a boost of
                // 1,000,000 bytes per second, shown after a plus sign.
                speedupText = "+" + Formatter.formatFileSize(context, speed * percent / 100) + "/S";
                progressText = Formatter.formatFileSize(context, task.getLargeFileSoFarBytes()) + "/"
                        + Formatter.formatFileSize(context, task.getLargeFileTotalBytes());
            }
            break;
            case -4:
            case -1:
                speedText = context.getString(R.string.error);
                break;
            case 2:
            case 6:
                speedText = context.getString(R.string.connecting);
                break;
            case -2:
            case 0: {
                speedText = context.getString(R.string.paused);
                progressText = Formatter.formatFileSize(context, task.getLargeFileSoFarBytes()) + "/"
                        + Formatter.formatFileSize(context, task.getLargeFileTotalBytes());
            }
            break;
            case 5:
                speedText = context.getString(R.string.retrying);
                break;
            case -3: {
                // The finished status sets content text, auto-cancel and a tap target on the
                // builder, then releases the foreground if this task held it.
                builder.setContentText(context.getString(R.string.finished));
                builder.setAutoCancel(true);
                Intent intent = new Intent(context, NotificationFinishActivity.class);
                PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pi);

                stopForegroundIfMatch(context, task.getId());
            }
            break;
        }

        long size = task.getLargeFileTotalBytes();
        boolean hasSize = size != 0;

        // Each task that reaches this point must carry a Record as its tag, because both layouts
        // below read it.
        Record record = (Record) task.getTag();

        RemoteViews remoteViews;
        if (task.getStatus() == -3) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_finish);
            int resId = 0;
            // The icon follows the record's sort order, and any value without a case gets the help
            // icon.
            switch (record.getSortOrder()) {
                case 4: {
                    resId = R.drawable.ic_audiotrack_black_24dp;
                }
                break;
                case 3: {
                    resId = R.drawable.ic_image_black_24dp;
                }
                break;
                case 5: {
                    resId = R.drawable.ic_android_black_24dp;
                }
                break;
                case 2: {
                    resId = R.drawable.ic_movie_black_24dp;
                }
                break;
                case 6: {
                    resId = R.drawable.ic_archive_black_24dp;
                }
                break;
                case 7: {
                    resId = R.drawable.ic_description_black_24dp;
                }
                break;
                default: {
                    resId = R.drawable.ic_help_black_24dp;
                }
            }
            remoteViews.setImageViewResource(R.id.image_type, resId);
            remoteViews.setTextViewText(R.id.tv_play_now, context.getString(record.getSortOrder() == 2 ? R.string.play_now : R.string.action_open));
            remoteViews.setTextViewText(R.id.tv_download_complete, context.getString(R.string.download_complete));
            remoteViews.setTextViewText(R.id.tv_name, getDisplayName(task));
            // Only while no BaseActivity is resumed and sound is on does the notification get
            // priority 1, the downloaded channel and a play or open action.
            if (!BaseActivity.resumed && SettingsManager.isSoundEnabled(context)) {
                builder.setPriority(1);
                builder.setChannelId("downloaded");
                Intent intent = new Intent(context, FilesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("position", 2);
                intent.putExtra("record", record);
                // Using the task id as the request code keeps each task's PendingIntent distinct,
                // so FLAG_UPDATE_CURRENT does not overwrite another task's record extra.
                remoteViews.setOnClickPendingIntent(R.id.tv_play_now, PendingIntent.getActivity(context, task.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }

        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_progress);
            remoteViews.setTextViewText(R.id.tv_name, getDisplayName(task));
            // Records with isEnabled on get the speedup color and the six-bar group below; the
            // others get the accent color and four bars.
            remoteViews.setTextColor(R.id.tv_speed, record.isEnabled() ? context.getResources().getColor(R.color.speedup_color) : context.getResources().getColor(R.color.accent_color));
            remoteViews.setTextViewText(R.id.tv_speed, speedText);
            remoteViews.setTextViewText(R.id.tv_size, progressText);
            remoteViews.setTextViewText(R.id.speed_added, speedupText);
            int progress = 0;

            if (hasSize) {
                int percent;
                if (task.getLargeFileTotalBytes() > 0) {
                    // Double arithmetic avoids long overflow and truncates toward zero: 1,234 of
                    // 5,000 bytes gives 24.68, shown as 24. A total of 0 leaves progress at 0.
                    percent = (int) (task.getLargeFileSoFarBytes() * 100.0 / task.getLargeFileTotalBytes());
                } else {
                    percent = 0;
                }
                progress = percent;
            }

            if (record.isEnabled()) {
                remoteViews.setViewVisibility(R.id.speed_progress_bar, View.GONE);
                remoteViews.setViewVisibility(R.id.speedup_progress_bar, View.VISIBLE);
                remoteViews.setProgressBar(R.id.speedup_progress_bar1, 100, progress, false);
                remoteViews.setProgressBar(R.id.speedup_progress_bar2, 100, progress, false);
                remoteViews.setProgressBar(R.id.speedup_progress_bar3, 100, progress, false);
                remoteViews.setProgressBar(R.id.speedup_progress_bar4, 100, progress, false);
                remoteViews.setProgressBar(R.id.speedup_progress_bar5, 100, progress, false);
                remoteViews.setProgressBar(R.id.speedup_progress_bar6, 100, progress, false);
            } else {
                remoteViews.setViewVisibility(R.id.speed_progress_bar, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.speedup_progress_bar, View.GONE);
                remoteViews.setProgressBar(R.id.speed_progress_bar1, 100, progress, false);
                remoteViews.setProgressBar(R.id.speed_progress_bar2, 100, progress, false);
                remoteViews.setProgressBar(R.id.speed_progress_bar3, 100, progress, false);
                remoteViews.setProgressBar(R.id.speed_progress_bar4, 100, progress, false);
            }

        }
        builder.setContent(remoteViews);

        try {
            Notification notification = builder.build();

            // Promotes this task only when the setting is on, no task holds the foreground and the
            // task is not finished; a finished task is always posted as an ordinary notification.
            if (SettingsManager.isEnabled(context) && foregroundId == 0 && task.getStatus() != -3) {
                foregroundId = task.getId();
                if (foregroundId != 0) {
                    FileDownloader.getImpl().startForeground(foregroundId, notification);
                } else {
                    getNotificationManager(context).notify(task.getId(), notification);
                }
            } else {
                getNotificationManager(context).notify(task.getId(), notification);
            }

        } catch (Exception e) {
            // After a failed build or post, the error is reported and the task's notification,
            // cached builder and any foreground hold are dropped.
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
            cancelNotification(context, task.getId());
        }
    }

    @Override
    public Class getActivityClass() {
        return NotificationActivity.class;
    }

    @Override
    public String getChannelName(Context context) {
        return context.getString(R.string.downloading);
    }

    /**
     * Drops the cached builder, cancels the posted notification and releases the foreground if
     * this task held it; returns early before any builder map exists, and for id 0.
     */
    public void cancelNotification(Context context, int taskId) {
        if (notifications == null || taskId == 0 || context == null) {
            return;
        }
        notifications.remove(taskId);
        getNotificationManager(context).cancel(taskId);
        stopForegroundIfMatch(context, taskId);
    }

    public void handleUpdate(Context context, BaseDownloadTask task) {
        if (SettingsManager.isEnabled(context)) {
            // With the setting on, only the foreground task, or any task while none holds the
            // foreground, is drawn; every other case, including the setting being off, cancels the
            // task's notification.
            if (foregroundId == 0 || foregroundId == task.getId()) {
                this.buildNotification(context, task);
                return;
            }
        }
        cancelNotification(context, task.getId());
    }

    /**
     * Draws the task whatever the foreground state, unlike handleUpdate.
     */
    public void refreshNotification(Context context, BaseDownloadTask task) {
        if (task == null || context == null || task.getId() == 0) {
            return;
        }
        this.buildNotification(context, task);
    }
}
