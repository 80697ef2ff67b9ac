package app.download.manager2;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Handler;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.download.events.ListRefreshEvent;
import app.download.events.RecordAddedEvent;
import app.download.task.AppUtils;
import app.download.task.DownloadHelper;
import app.model.TimeHolder;
import app.download.task.RecordCleaner;
import app.records.db.RecordStore;

import org.greenrobot.eventbus.EventBus;

import androidx.core.app.NotificationCompat;

import com.lantelor.snaptube.R;

import java.io.File;

// Adds, opens and deletes downloaded records.
public class FileDeleter {

    /** Stores the record, starts its download and tells the lists. */
    public static void addRecord(Activity activity, Record record) {
        RecordStore.getInstance().insert(activity, record);
        DownloadHelper.getInstance().startDownload(activity, record, false);
        EventBus.getDefault().post(new RecordAddedEvent(record));
    }

    public static void refresh(Activity activity) {
        EventBus.getDefault().post(new ListRefreshEvent());
    }

    /** Once the download service is bound: the stored records that should run are handed to the handler. */
    public static void refreshRecords(Context context, Handler handler) {
        if (context == null) {
            return;
        }
        DownloadHelper.scheduleRecords(context, RecordStore.getInstance().getAll(context), handler);
    }

    public static void deleteRecord(Context context, Record record) {
        RecordCleaner.remove(context, record);
        File file = record.resolveFile(context);
        if (file.exists()) {
            file.delete();
        }
        RecordStore.getInstance().deleteById(context, record.getRecordId());
        EventBus.getDefault().post(new TimeHolder(record.getRecordId()));
    }

    public static void open(Context context, Record record) {
        File file = record.resolveFile(context);
        // A file in the private folder keeps its extension in the record's author field.
        String extension = TextUtils.isEmpty(record.getAuthor()) ? MimeTypeMap.getFileExtensionFromUrl(file.getName()) : record.getAuthor().substring(1);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(AppUtils.getFileUri(context, file, context.getPackageName() + ".fileprovider"),
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** The notification the app shows while it keeps working in the foreground. */
    /** The value of the X-Requested-With header the tabs send: the app's package name. */
    public static String getRequestedWith(Context context) {
        return context.getPackageName();
    }

    public static Notification buildNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("app", context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(context, "app")
                .setSmallIcon(R.drawable.ic_file_download_white_24dp_noti)
                .setContentTitle(context.getString(R.string.app_name))
                .build();
    }
}
