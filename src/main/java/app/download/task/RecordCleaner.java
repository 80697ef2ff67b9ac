/*
 * Marks download records through DownloadHelper and pauses the matching FileDownloader tasks, for
 * one record or a whole list.
 */
package app.download.task;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;

import java.util.List;

import app.report.ErrorReporter;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

public class RecordCleaner {
    public static void remove(Context context, Record r) {
        if (context == null || r == null)
            return;
        try {
            DownloadHelper.markRecord(context, r);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        // Runs even when marking threw; the id comes from the origin URL and resolved path, so it
        // matches only a task started with the same pair.
        FileDownloader.getImpl().pause(FileDownloadUtils.generateId(r.getOriginUrl(), r.resolveFilePath(context)));
    }

    public static void removeAll(Context context, List<Record> records) {
        if (context == null || records == null || records.size() == 0)
            return;
        try {
            for (Record r : records) {
                // Records with sort order 1000, 1001 or 1002, or with level 2, are left unmarked,
                // though pauseAll below still stops every task; an exception stops marking the
                // remaining records.
                if (r.getSortOrder() != 1000 && r.getSortOrder() != 1002 && r.getSortOrder() != 1001) {

                    if (r.getLevel() != 2)
                        DownloadHelper.markRecord(context, r);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        FileDownloader.getImpl().pauseAll();
        DownloadController.clearTasks();
    }
}
