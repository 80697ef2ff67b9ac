/*
 * Keeps the local ringtone catalog file current by fetching a fresh copy from the app's base URL
 * once at least a day has passed since the last good fetch. checkForUpdate queues downloadData on
 * the network executor. downloadData streams the response into a cache file, checks that it
 * decrypts and parses as a category list, stamps the time and passes the file to installData on
 * the file executor. installData swaps the file into MusicDataManager's data path only when its
 * bytes differ, keeping a ".bak" copy to restore on failure, then asks MusicDataManager to reload.
 */
package android.supprot.design.widget.ringtone;

import android.supprot.design.widget.app.AppEnvironment;
import android.supprot.design.widget.ringtone.model.RtCategory;
import android.supprot.design.widget.util.AssetUrls;
import android.supprot.design.widget.util.IoUtils;
import android.supprot.design.widget.util.LongPrefs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

class DataDownloader {
    /**
     * Rebuilt on every download attempt from the base URL plus "free/data".
     */
    private static String dataUrl;

    // Only checks that the file can be decoded and parsed; the parsed result is discarded.
    private static boolean parseDataFile(File file) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            String decryptStream = AesStreamDecoder.decryptStream(inputStream);
            Gson gson = new Gson();
            gson.fromJson(decryptStream, new TypeToken<List<RtCategory>>() {
            }.getType());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    private static boolean isSameContent(File file, File file2) {
        // A length mismatch settles the answer without reading, and File.length() gives 0 for a
        // missing file, so a first install always counts as different.
        if (file.length() != file2.length()) {
            return false;
        }
        byte[] buffer = new byte[10240];
        byte[] buffer2 = new byte[10240];
        FileInputStream fileInputStream = null;
        FileInputStream fileInputStream2 = null;
        try {
            fileInputStream = new FileInputStream(file);
            fileInputStream2 = new FileInputStream(file2);
            // Reads both files in step, 10240 bytes at a time, and returns false on the first
            // chunk whose buffers differ.
            while (fileInputStream.read(buffer) > 0 && fileInputStream2.read(buffer2) > 0) {
                if (!Arrays.equals(buffer, buffer2)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(fileInputStream);
            IoUtils.closeQuietly(fileInputStream2);
        }
    }

    // Checks for new data at most once a day.
    static void checkForUpdate() {
        // Elapsed milliseconds against 86400000 (24 hours); the default of 0 makes the first call
        // pass. Example: stamped 3 hours ago gives 10,800,000, which is below the limit, so
        // nothing is queued.
        if (System.currentTimeMillis() - LongPrefs.getLong2("XDiGZHHQ", 0L) > 86400000) {
            ThreadPools.networkExecutor.execute(() -> downloadData());
        }
    }

    private static boolean moveOrCopy(File file, File file2) {
        // A rename can fail, for example across file systems, so a copy followed by deleting the
        // source is the fallback.
        if (file.renameTo(file2)) {
            return true;
        }
        if (IoUtils.copyFile(file, file2)) {
            file.delete();
            return true;
        }
        return false;
    }

    private static void downloadData() {
        // Checked again on the network thread because several queued tasks may run before a
        // successful download stores a new stamp.
        if (System.currentTimeMillis() - LongPrefs.getLong2("XDiGZHHQ", 0L) < 86400000) {
            return;
        }
        // Same file name as the installed data file, but in the cache directory.
        File tmpFile = new File(IoUtils.getCacheDirectory(AppEnvironment.getInstance().getContext()), "dataV1");
        boolean parsed = false;
        InputStream inputStream = null;
        try {
            dataUrl = AssetUrls.getBaseUrl(AppEnvironment.getInstance().getContext()) + "free/data";
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(dataUrl).openConnection();
            // A timeout or HTTP error lands in the catch and leaves parsed false.
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(30000);
            inputStream = httpURLConnection.getInputStream();
            IoUtils.copyStreamToFile(inputStream, tmpFile);
            parsed = parseDataFile(tmpFile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
        // Failed downloads store no stamp, so the next checkForUpdate tries again instead of
        // waiting a day.
        if (parsed) {
            LongPrefs.putLong2("XDiGZHHQ", System.currentTimeMillis());
            // Runs on the same executor as MusicDataManager's loads, so replacing the file and
            // reading it never overlap.
            ThreadPools.fileExecutor.execute(() -> installData(tmpFile));
        }
    }

    private static void installData(File file) {
        if (!file.exists() || file.length() <= 0) {
            return;
        }
        File dataFile = MusicDataManager.getDataFile();
        // Identical content skips both the swap and the reload.
        if (!isSameContent(dataFile, file)) {
            File backup = new File(dataFile.getPath() + ".bak");
            if (dataFile.exists()) {
                // The current file is moved aside first so a failed move can be undone by renaming
                // it back.
                dataFile.renameTo(backup);
            }
            if (!moveOrCopy(file, dataFile)) {
                backup.renameTo(dataFile);
                return;
            }
            backup.delete();
            MusicDataManager.onDataFileInstalled();
        }
    }
}
