package app.download.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.vo.Record;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import app.download.manager2.DownloadNotifier;

/**
 * Starts downloads of records and keeps the mark of those the user stopped. Records to start are handed to a
 * handler as message MSG_START (its obj the record), and handleMessage gives them to the caller's listener on the
 * handler's thread.
 */
public class DownloadHelper {

    public interface RecordListener {
        void onRecord(Record record);
    }

    public static final int MSG_START = 8;

    private static final int LEVEL_STOPPED = 2;
    private static DownloadHelper instance;

    public static synchronized DownloadHelper getInstance() {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }

    public void startDownload(Context context, Record record, boolean isRetry) {
        DownloadNotifier.getListener().startTask(context, record, isRetry);
    }

    /** The user stopped this record: no scheduled retry restarts it and no failure parses its page again. */
    public static void markRecord(Context context, Record record) {
        record.setLevel(LEVEL_STOPPED);
        DownloadController.removeTask(record.resolveFilePath(context));
    }

    public static boolean canResume(Context context, Record record) {
        return record.getLevel() != LEVEL_STOPPED;
    }

    /** The user resumed this record: its stop mark goes and its download starts again. */
    public static void resumeRecord(Context context, Record record) {
        if (record.getLevel() == LEVEL_STOPPED) {
            record.setLevel(0);
        }
        getInstance().startDownload(context, record, true);
    }

    /** Hands each record that the user did not stop and that is not running to the handler. */
    public static void scheduleRecords(Context context, ArrayList<Record> records, Handler handler) {
        if (context == null || records == null || handler == null) {
            return;
        }
        for (Record record : new ArrayList<>(records)) {
            if (record.getSortOrder() == 1000 || record.getSortOrder() == 1001 || record.getSortOrder() == 1002) {
                continue;
            }
            if (canResume(context, record)
                    && !DownloadTaskManager.getInstance().getTasks().containsKey(record.resolveFilePath(context))) {
                handler.obtainMessage(MSG_START, record).sendToTarget();
            }
        }
    }

    /** Resume all: every stop mark goes, the records are scheduled and the message is shown. */
    public static void scheduleAllRecords(Context context, ArrayList<Record> records, Handler handler, String message) {
        if (context == null || records == null) {
            return;
        }
        for (Record record : records) {
            if (record.getLevel() == LEVEL_STOPPED) {
                record.setLevel(0);
            }
        }
        scheduleRecords(context, records, handler);
        ToastUtils.showToast(context, message, 0);
    }

    public static void handleMessage(Context context, Message msg, BaseAdapter adapter, RecordListener listener) {
        if (msg.what != MSG_START || !(msg.obj instanceof Record) || listener == null) {
            return;
        }
        listener.onRecord((Record) msg.obj);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
