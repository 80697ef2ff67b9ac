/*
 * Binds in-progress download records to list rows, drawing each one from the latest TaskInfo kept
 * for the record's resolved file path. updateTask stores a new TaskInfo and rebinds only the
 * visible row for that path. getView reads the map and asks DownloadTaskManager whether the path
 * has a task, and from both it picks the progress, the status text and the pause or resume label.
 * The host's selectMode chooses between the checkbox and the action button.
 */
package q.a.a.h.sites;

import android.app.Activity;
import android.supprot.design.widgit.vo.Record;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantelor.snaptube.R;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.ArrayList;
import java.util.HashMap;

import app.download.finished.FinishedFragment2;
import app.download.task.DownloadHelper;
import app.download.task.DownloadTaskManager;
import app.download.task.RecordCleaner;
import app.download.task.SpeedTracker;
import app.model.TaskInfo;

/**
 * Rows of the in-progress list: name, progress, state or speed, bytes so far, and a pause / resume button. The last
 * TaskInfo of each record's file is kept, so a recycled row shows its own task's state. With the host's select mode
 * on a row toggles its record's hidden flag, which marks the selection.
 */
public class RecordAdapter2 extends BaseAdapter {
    private final FinishedFragment2 host;
    private final Activity activity;
    private final ArrayList<Record> records;
    /**
     * Keyed by TaskInfo.name, which is matched against resolved file paths. Entries are only ever
     * added here.
     */
    private final HashMap<String, TaskInfo> infos = new HashMap<>();

    public RecordAdapter2(FinishedFragment2 host, ArrayList<Record> records) {
        this.host = host;
        this.activity = host.getActivity();
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Keeps the task's state and redraws only its row when that row is on screen. */
    public void updateTask(TaskInfo info, ListView listView) {
        infos.put(info.name, info);
        int first = listView.getFirstVisiblePosition();
        for (int i = 0; i < listView.getChildCount(); i++) {
            // Maps a visible child to an adapter position: with first visible position 5, one
            // header and child 2, the row is position 6.
            int position = first + i - listView.getHeaderViewsCount();
            if (position >= 0 && position < records.size()
                    && info.name.equals(records.get(position).resolveFilePath(activity))) {
                // Rebinding the existing child redraws that one row in place. A row that is off
                // screen picks up the stored info when it next binds.
                getView(position, listView.getChildAt(i), listView);
                return;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_record2, parent, false);
        }
        final Record record = records.get(position);
        final String path = record.resolveFilePath(activity);
        TaskInfo info = infos.get(path);
        // A task counts as running when the manager holds one for this path and the last known
        // status, if there is one, is above zero.
        final boolean running = DownloadTaskManager.getInstance().getTasks().containsKey(path)
                && (info == null || info.status > 0);
        ((TextView) convertView.findViewById(R.id.file_name)).setText(record.getFileName());
        ProgressBar progressBar = convertView.findViewById(R.id.progress);
        TextView status = convertView.findViewById(R.id.status);
        TextView size = convertView.findViewById(R.id.size);
        if (info != null) {
            BaseDownloadTask task = info.source;
            long soFar = task.getLargeFileSoFarBytes();
            // Uses the task's own total when it is known, else the record's size. For example, 30
            // MB of 120 MB gives progress 25, and a total of 0 leaves the bar at 0 instead of
            // dividing by zero.
            long total = info.totalBytes > 0 ? info.totalBytes : record.getTotalSize();
            progressBar.setProgress(total > 0 ? (int) (soFar * 100 / total) : 0);
            size.setText(Formatter.formatFileSize(activity, soFar) + "/" + Formatter.formatFileSize(activity, total));
            status.setText(statusText(info, task));
        } else {
            progressBar.setProgress(0);
            size.setText(record.getTotalSize() > 0 ? Formatter.formatFileSize(activity, record.getTotalSize()) : "");
            // With no progress reported yet, a running task reads as waiting and any other task as
            // paused.
            status.setText(running ? R.string.waiting : R.string.paused);
        }
        TextView action = convertView.findViewById(R.id.action);
        action.setText(running ? R.string.pause : R.string.resume);
        CheckBox checkBox = convertView.findViewById(R.id.checkbox);
        boolean selecting = host.selectMode != 0;
        checkBox.setVisibility(selecting ? View.VISIBLE : View.GONE);
        action.setVisibility(selecting ? View.GONE : View.VISIBLE);
        checkBox.setChecked(record.isHidden());
        checkBox.setClickable(false);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // running was fixed when the row was bound, so the tap acts on that state:
                // RecordCleaner takes a running record, and DownloadHelper resumes any other.
                if (running) {
                    RecordCleaner.remove(activity, record);
                } else {
                    DownloadHelper.resumeRecord(activity, record);
                }
                notifyDataSetChanged();
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records whose sort order is 1000 can't be toggled, so they never join the
                // selection.
                if (host.selectMode != 0 && record.getSortOrder() != 1000) {
                    record.setHidden(!record.isHidden());
                    host.updateToolbar(true);
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    private String statusText(TaskInfo info, BaseDownloadTask task) {
        switch (info.status) {
            case 3:
            case 4:
                // Statuses 3 and 4 show a speed from SpeedTracker. When it gives 0, the task's own
                // speed is multiplied by 1024 before formatting.
                long speed = SpeedTracker.computeSpeed(info.name, task.getLargeFileSoFarBytes());
                if (speed == 0) {
                    speed = task.getSpeed() * 1024;
                }
                return Formatter.formatFileSize(activity, speed) + "/S";
            case 2:
            case 6:
                return activity.getString(R.string.connecting);
            case 5:
                return activity.getString(R.string.retrying);
            case -1:
            case -4:
                return activity.getString(R.string.error);
            case -2:
            case 0:
                return activity.getString(R.string.paused);
            case -3:
                return activity.getString(R.string.finished);
            // Any status without a case, such as 1, reads as waiting.
            default:
                return activity.getString(R.string.waiting);
        }
    }
}
