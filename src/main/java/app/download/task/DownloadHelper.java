package app.download.task;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;

import app.download.manager2.DownloadNotifier;

/** Starts downloads of records and keeps the mark of those the user stopped. */
public class DownloadHelper {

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
}
