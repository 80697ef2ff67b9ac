package app.model;

import com.liulishuo.filedownloader.BaseDownloadTask;

/** EventBus event: a download task changed (posted by DownloadController on each step). */
public class TaskInfo {
    public final BaseDownloadTask source;
    public final String name;
    public final int id;
    public final byte status;
    public final boolean resumable;
    public long totalBytes;

    public TaskInfo(BaseDownloadTask task) {
        this(task, task.isResuming());
    }

    /** resumable true: the progress list redraws the row even for a plain progress step (its one-second poll). */
    public TaskInfo(BaseDownloadTask task, boolean resumable) {
        source = task;
        name = task.getPath();
        id = task.getId();
        status = task.getStatus();
        this.resumable = resumable;
        totalBytes = task.getLargeFileTotalBytes();
    }
}
