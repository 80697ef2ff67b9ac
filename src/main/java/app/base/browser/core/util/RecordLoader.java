package app.base.browser.core.util;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import app.download.manager.DownloadTaskManager;
import app.model.DownloadTask;

/**
 * Turns the media the finder found on a page into the records the download drawers list: the
 * page is the record's name, the media address its origin URL.
 */
public final class RecordLoader {
    private RecordLoader() {
    }

    static Record toRecord(DownloadTask task) {
        Record record = new Record();
        record.setName(task.getPageUrl());
        record.setOriginUrl(task.getUrl());
        String name = !TextUtils.isEmpty(task.getFilename()) ? task.getFilename() : task.getTitle();
        record.setFileName(name == null ? "" : name);
        record.setFileSize(task.getTotalSize());
        record.setRank(task.getQuality());
        record.setType(task.getType());
        return record;
    }

    private static boolean contains(ArrayList<Record> records, String url) {
        for (Record record : records) {
            if (TextUtils.equals(record.getOriginUrl(), url)) {
                return true;
            }
        }
        return false;
    }

    /** Fills records with the page's results, best first, each media address once. */
    public static void loadRecords(Context context, String pageUrl, ArrayList<Record> records) {
        for (DownloadTask task : DownloadTaskManager.getInstance().getSortedTasks(pageUrl)) {
            if (!contains(records, task.getUrl())) {
                records.add(toRecord(task));
            }
        }
    }

    /** Adds a result that arrived while a drawer is open, unless the drawer lists it already. */
    public static void updateAdapter(Context context, BaseAdapter adapter, DownloadTask task, ArrayList<Record> records) {
        if (task == null || records == null || contains(records, task.getUrl())) {
            return;
        }
        records.add(toRecord(task));
        adapter.notifyDataSetChanged();
    }
}
