package app.download.task;

import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

/** Clears the download cache files while no download service is at work. */
public final class CacheCleaner {
    private CacheCleaner() {
    }

    public static void clearCacheIfUnused(Context context) {
        if (!FileDownloader.getImpl().isServiceConnected()) {
            DownloadDirs.clearCacheFiles(context);
        }
    }
}
