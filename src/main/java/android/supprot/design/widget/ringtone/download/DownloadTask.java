/*
 * Downloads one category's zip from the asset base URL into the cache directory, checks its byte
 * length, and extracts it into the target directory, all on the network executor. start calls
 * download, which calls unzip. The callback's onVerify can then override the outcome, and the
 * final state is posted to the main thread through a main-looper Handler. resultPath is set only
 * by a successful unzip, so it is null when onVerify sees a failure.
 */
package android.supprot.design.widget.ringtone.download;

import android.os.Handler;
import android.os.Looper;
import android.supprot.design.widget.StringResources;
import android.supprot.design.widget.app.AppEnvironment;
import android.supprot.design.widget.ringtone.ThreadPools;
import android.supprot.design.widget.ringtone.model.RtCategory;
import android.supprot.design.widget.util.AssetUrls;
import android.supprot.design.widget.util.IoUtils;
import android.supprot.design.widget.util.ToastUtils;
import android.supprot.design.widget.analytics.EventLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadTask {

    private RtCategory ringtone;
    private File targetDir;
    private DownloadCallback callback;
    private Handler handler;
    private String resultPath;

    DownloadTask(RtCategory ringtone, File targetDir, DownloadCallback callback) {
        this.ringtone = ringtone;
        this.targetDir = targetDir;
        this.callback = callback;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Extracts entries into targetDir and deletes the downloaded zip afterwards, whether or not
     * extraction worked. Returns false if targetDir cannot be created or an IOException escapes
     * while reading entries.
     */
    private boolean unzip(File dstFile) {
        boolean ok = false;
        File dir = targetDir;
        // If the directory doesn't exist, create it
        if (!dir.exists() && !dir.mkdir() && !dir.mkdirs()) {
            return false;
        }
        ZipInputStream zis = null;
        try {
            // Open the file and iterate on its entries
            zis = new ZipInputStream(new FileInputStream(dstFile));
            // The trailing separator stops a sibling such as <dir>2 from passing the prefix test
            // below.
            String dirPath = dir.getCanonicalPath() + File.separator;
            ZipEntry enty = null;
            while ((enty = zis.getNextEntry()) != null) {

                // Create a file instance for every entity
                File file = new File(dir, enty.getName());

                // Extra check to ensure the zip is not 'zip slipped'
                if (!file.getCanonicalPath().startsWith(dirPath)) {
                    // Such entries are skipped without failing the whole extraction.
                    continue;
                }

                if (enty.isDirectory()) {
                    file.mkdirs();
                    continue;
                }

                // Copy the entity contents into the created file
                IoUtils.copyStreamToFile(zis, file);
            }
            ok = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                zis.closeEntry();
            } catch (Exception ignore) {
            }
            IoUtils.closeQuietly(zis);
        }
        if (!ok) {
            dir.delete();
        } else {
            resultPath = dir.getPath();
        }
        dstFile.delete();
        return ok;
    }

    /**
     * Compares canonical paths, so .. segments are resolved first. Because of the appended
     * separator, base /x/files accepts /x/files/a but rejects /x/files2/a, and it also rejects
     * /x/files itself.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Runs on the main thread through the handler. A failure shows a toast before the state is
     * reported.
     */
    private void notifyResult(boolean success) {
        if (success) {
            callback.onStateChanged(ringtone, DownloadState.DOWNLOADED);
        } else {
            ToastUtils.showToast(StringResources.ringtone_unlock_failed_to_load_desc);
            callback.onStateChanged(ringtone, DownloadState.DOWNLOAD_FAILED);
        }
    }

    /**
     * Returns true only when the cache directory exists or can be made, both paths stay inside
     * their roots, the fetched byte count equals ringtone.size, and unzip succeeds. Outcomes after
     * the cache check are logged with a reason.
     */
    private boolean download() {
        File cacheDir = IoUtils.getCacheDirectory(AppEnvironment.getInstance().getContext());
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return false;
        }
        boolean downloadOk = false;
        String failStack = null;
        File file = new File(cacheDir, ringtone.fileName);
        InputStream is = null;
        try {
            if (!isInside(cacheDir, file)
                    || !isInside(AppEnvironment.getInstance().getContext().getFilesDir(), targetDir)) {
                throw new IOException("Invalid ringtone path");
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(AssetUrls.getBaseUrl(AppEnvironment.getInstance().getContext()) + ringtone.fileName).openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            is = conn.getInputStream();
            IoUtils.copyStreamToFile(is, file);
            // For example, a size of 524288 with 524000 bytes on disk records FileLenErr and skips
            // extraction.
            if (file.length() == ringtone.size) {
                downloadOk = true;
            } else {
                failStack = "FileLenErr";
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            failStack = exception.getMessage();
        } finally {
            IoUtils.closeQuietly(is);
        }
        if (downloadOk) {
            if (unzip(file)) {
                EventLogger.logEventValue("RingtoneUnlockWindow", "DownloadSuccess");
                EventLogger.logEventValue("DownloadRtCategories", ringtone.id);
                return true;
            }
            failStack = "unzipFailed";
        }
        EventLogger.logEventValue("RingtoneUnlockWindow", "DownloadFailed");
        EventLogger.logEventValue("RtFailedReason", failStack);
        return false;
    }

    public void start() {
        ThreadPools.networkExecutor.execute(() -> {
            long startTime = System.currentTimeMillis();
            boolean isSuccess = download();
            // Runs on the executor thread and may flip the result either way. With DownloadManager
            // as the callback, it defers to the outer callback or keeps isSuccess.
            isSuccess = callback.onVerify(ringtone, resultPath, isSuccess);
            if (!isSuccess) {
                // A failure is reported no sooner than 6 seconds after the download started
                long endTime = System.currentTimeMillis();
                long spent = endTime - startTime;
                long limitSpent = 6000;
                // For example, a failure after 2500 ms is posted with a 3500 ms delay, while one
                // after 7000 ms is posted at once below.
                if (spent < limitSpent) {
                    handler.postDelayed(() -> {
                        notifyResult(false);
                    }, limitSpent - spent);
                    return;
                }
            }
            // Copied into an effectively final local so the lambda can capture it.
            boolean finalIsSuccess = isSuccess;
            handler.post(() -> {
                notifyResult(finalIsSuccess);
            });
        });
    }
}
