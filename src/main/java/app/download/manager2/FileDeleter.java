package app.download.manager2;

import android.app.Activity;
import android.content.Context;
import android.supprot.design.widgit.vo.Record;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import app.download.events.ListRefreshEvent;
import app.download.events.RecordAddedEvent;
import app.download.events.RecordRemovedEvent;
import app.download.task.DownloadHelper;
import app.records.db.RecordStore;

/** What the screens do with download records: add and start one, delete one, refresh the lists. */
public class FileDeleter {

    public static void addRecord(Activity activity, Record record) {
        RecordStore.getInstance().insert(activity, record);
        DownloadHelper.getInstance().startDownload(activity, record, false);
        EventBus.getDefault().post(new RecordAddedEvent(record));
    }

    public static void refresh(Activity activity) {
        EventBus.getDefault().post(new ListRefreshEvent());
    }

    /** Stops the record's download, deletes its file and its row, and tells the lists. */
    public static void deleteRecord(Context context, Record record) {
        String path = record.resolveFilePath(context);
        DownloadHelper.markRecord(context, record);
        FileDownloader.getImpl().clear(FileDownloadUtils.generateId(record.getOriginUrl(), path), path);
        new File(path).delete();
        RecordStore.getInstance().deleteById(context, record.getRecordId());
        EventBus.getDefault().post(new RecordRemovedEvent(record));
    }
}
