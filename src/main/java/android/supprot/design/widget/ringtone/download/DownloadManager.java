/*
 * Tracks download state per category id in memory and starts DownloadTask runs. It acts as the
 * task's callback, so each state change is recorded before it is forwarded to one callback and one
 * listener. startDownload marks the category DOWNLOADING, and the task later reports DOWNLOADED or
 * DOWNLOAD_FAILED through onStateChanged. Verification goes to the registered callback when one is
 * set.
 */
package android.supprot.design.widget.ringtone.download;

import android.content.Context;
import android.supprot.design.widget.app.AppEnvironment;
import android.supprot.design.widget.ringtone.model.RtCategory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager implements DownloadCallback {
    private static DownloadManager instance;
    private DownloadListener listener;
    private DownloadCallback callback;
    /**
     * Holds only states set during this process. getState maps any id not seen yet to
     * NEED_DOWNLOAD.
     */
    private Map<String, DownloadState> states = new HashMap<>();

    private DownloadManager() {

    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    private static File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }

    /**
     * Returns filesDir/<id>, using the canonical form of filesDir when it resolves and the plain
     * path when that throws. DownloadTask uses this as the directory it unzips into.
     */
    public static File getRingtoneFile(Context context, RtCategory ringtone) {
        try {
            return new File(getFilesDirectory(context).getCanonicalFile(), ringtone.id);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new File(getFilesDirectory(context), ringtone.id);
    }

    private void updateState(RtCategory ringtone, DownloadState state) {
        states.put(ringtone.id, state);
        // The callback hears each change before the listener does.
        if (callback != null) {
            callback.onStateChanged(ringtone, state);
        }
        if (listener != null) {
            listener.onStateChanged(ringtone, state);
        }
    }

    public DownloadState getState(RtCategory ringtone) {
        DownloadState state = states.get(ringtone.id);
        if (state != null) {
            return state;
        } else {
            return DownloadState.NEED_DOWNLOAD;
        }
    }

    @Override
    public void onStateChanged(RtCategory ringtone, DownloadState state) {
        updateState(ringtone, state);
    }

    public void removeListener(DownloadListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onVerify(RtCategory ringtone, String filePath, boolean success) {
        // With no callback set, the task's own flag decides, so a download that failed stays
        // false.
        return callback != null ? callback.onVerify(ringtone, filePath, success) : success;
    }

    public void startDownload(RtCategory ringtone) {
        updateState(ringtone, DownloadState.DOWNLOADING);
        new DownloadTask(ringtone, getRingtoneFile(AppEnvironment.getInstance().getContext(), ringtone), this).start();
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
}
