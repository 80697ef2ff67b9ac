/*
 * Adapts FileDownloader's large-file callbacks to a set of abstract hooks. Each library callback
 * forwards its arguments unchanged to exactly one hook, so a subclass implements all nine and
 * receives every event through them. Sizes arrive as long, so files over 2 GB report their byte
 * counts correctly.
 */
package app.download.task;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;

/**
 * FileDownloader's listener under the names DownloadController overrides: pending is onConnecting, started is
 * onPaused, paused is onPending, completed is onDone.
 */
public abstract class DownloadListener extends FileDownloadLargeFileListener {

    /**
     * Receives the pause event's byte counts: the bytes written so far and the total expected.
     */
    protected abstract void onPending(BaseDownloadTask task, long soFarBytes, long totalBytes);

    /**
     * Receives the byte counts of the queued state, which arrives before connected.
     */
    protected abstract void onConnecting(BaseDownloadTask task, long soFarBytes, long totalBytes);

    protected abstract void onConnected(BaseDownloadTask task, String etag, boolean isContinue, long soFarBytes, long totalBytes);

    protected abstract void onProgress(BaseDownloadTask task, long soFarBytes, long totalBytes);

    /**
     * Gets only the task and no byte counts, because the library's start event carries none.
     */
    protected abstract void onPaused(BaseDownloadTask task);

    /**
     * Reached once the library reports the file as completed.
     */
    protected abstract void onDone(BaseDownloadTask task);

    protected abstract void onError(BaseDownloadTask task, Throwable e);

    protected abstract void onWarn(BaseDownloadTask task);

    /**
     * Passes the failure cause, how many retries have been made and the bytes held at that point.
     */
    protected abstract void onRetry(BaseDownloadTask task, Throwable ex, int retryingTimes, long soFarBytes);

    @Override
    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        onConnecting(task, soFarBytes, totalBytes);
    }

    @Override
    protected void started(BaseDownloadTask task) {
        onPaused(task);
    }

    @Override
    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {
        onConnected(task, etag, isContinue, soFarBytes, totalBytes);
    }

    @Override
    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        onProgress(task, soFarBytes, totalBytes);
    }

    @Override
    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, long soFarBytes) {
        onRetry(task, ex, retryingTimes, soFarBytes);
    }

    @Override
    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        onPending(task, soFarBytes, totalBytes);
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        onDone(task);
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        onError(task, e);
    }

    @Override
    protected void warn(BaseDownloadTask task) {
        onWarn(task);
    }
}
