/*
 * Works out and caches the app's working directories, and provides file helpers: read and write a
 * whole file as a string, unzip an archive, and delete files or directory trees. The cache and
 * download paths are computed on first use and kept in static fields for the rest of the process.
 * getStoredDownloadDir prefers the directory saved in AppSettings and falls back to
 * getDownloadDirPath, saving that result. Every helper catches its own failures and reports them
 * through its return value or a printed stack trace, never by throwing.
 */
package app.download.task;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import app.storage.StorageAccess;
import text.codec.core.StringDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadDirs {

    /**
     * Lazily filled caches: an empty value means "not computed yet", and nothing in this class
     * clears them, so later changes in storage state are not seen.
     */
    private static String dirName;
    private static String cachePath;
    private static String downloadPath;

    /**
     * Decodes the directory name once and reuses it for every later path.
     */
    private static String getDirName() {
        if (TextUtils.isEmpty(dirName)) {
            dirName = StringDecoder.decode("");
        }
        return dirName;
    }

    /**
     * Uses a folder under the external storage root when the storage state equals a decoded
     * constant, and otherwise the app's internal cache directory. Unlike getDownloadDirPath, this
     * method is not synchronized.
     */
    private static String getCacheDirPath(Context context) {
        if (TextUtils.isEmpty(cachePath)) {
            File dirPath;
            if (Environment.getExternalStorageState().equals(StringDecoder.decode(""))) {
                dirPath = new File(Environment.getExternalStorageDirectory() + StringDecoder.decode("") + getDirName() + StringDecoder.decode(""));
            } else {
                dirPath = new File(context.getCacheDir().getAbsolutePath() + StringDecoder.decode(""));
            }
            if (!dirPath.exists()) {
                // A second mkdirs is attempted only if the first left no directory. Either way,
                // the path is cached and returned even if creation failed.
                dirPath.mkdirs();
                if (!dirPath.isDirectory()) {
                    dirPath.mkdirs();
                }
            }
            cachePath = dirPath.getAbsolutePath();
        }
        return cachePath;
    }

    /**
     * Synchronized so that concurrent first calls compute and store downloadPath only once. On
     * legacy storage it is the public Downloads directory plus getDirName(). Otherwise it is built
     * under the storage root, as in getCacheDirPath.
     */
    public static synchronized String getDownloadDirPath(Context context) {
        if (TextUtils.isEmpty(downloadPath)) {
            File dirPath;
            if (Environment.getExternalStorageState().equals(StringDecoder.decode(""))) {
                if (StorageAccess.isLegacyStorage()) {
                    dirPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), getDirName());
                } else {
                    dirPath = new File(Environment.getExternalStorageDirectory() + StringDecoder.decode("") + getDirName() + StringDecoder.decode(""));
                }
            } else {
                dirPath = new File(context.getCacheDir().getAbsolutePath() + StringDecoder.decode(""));
            }
            if (!dirPath.exists()) {
                dirPath.mkdirs();
                if (!dirPath.isDirectory()) {
                    dirPath.mkdirs();
                }
            }
            downloadPath = dirPath.getAbsolutePath();
        }
        return downloadPath;
    }

    public static void clearCacheFiles(Context context) {
        try {
            // Returns without deleting anything unless the decoded permission is granted.
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, StringDecoder.decode("")) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            String cacheDir = getCacheDirPath(context);
            File dir = new File(cacheDir);
            if (!dir.isDirectory()) return;

            // Matches only direct children of the cache directory whose names start with either
            // decoded prefix. A matching subdirectory is removed only if it is empty, because
            // File.delete fails on non-empty directories, and that result is ignored.
            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File f, String name) {
                    return name.startsWith(StringDecoder.decode("")) || name.startsWith(StringDecoder.decode(""));
                }
            };
            File[] files = dir.listFiles(filter);

            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Joins lines with no separator, so a file holding "ab\ncd" yields "abcd". It decodes with the
     * platform default charset. On a missing file or read error it returns whatever was read so
     * far, which may be "".
     */
    public static String readFileToString(String filePath) {
        StringBuilder content = new StringBuilder();
        FileInputStream fis = null;
        BufferedReader reader = null;
        try {
            File file = new File(filePath);
            fis = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(fis));
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) reader.close();
                if (fis != null) fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return content.toString();
    }

    /**
     * Creates or truncates the file and writes the string's bytes in the platform default charset.
     * Failures are printed, not returned, so the caller cannot tell whether the write succeeded.
     */
    public static void writeStringToFile(String content, String filePath) {
        FileOutputStream fop = null;
        try {
            fop = new FileOutputStream(filePath);
            byte[] bytes = content.getBytes();
            fop.write(bytes);
            fop.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fop != null) fop.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns true only when every entry has been extracted. Any exception closes the stream and
     * returns false, and files already written stay on disk.
     */
    public static boolean unzip(Context context, String zipFilePath, String outputDir) {
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));
            ZipEntry ze;
            int BUFFER_SIZE = 8 * 1024;
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            // Canonical paths resolve "..", "." and symlinks, so each entry's real target can be
            // compared with the real output directory.
            String canonicalOutputDir = new File(outputDir).getCanonicalPath();
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(outputDir, ze.getName());
                // reject entries that resolve outside the output directory
                String canonicalFile = file.getCanonicalPath();
                // Appending the separator stops "/data/out" from accepting "/data/outside". For
                // example, with outputDir "/data/out", the entry "../x" resolves to "/data/x",
                // fails both tests, and aborts the whole extraction with false.
                if (!canonicalFile.equals(canonicalOutputDir)
                        && !canonicalFile.startsWith(canonicalOutputDir + File.separator))
                    throw new IOException("Zip entry outside of target directory: " + ze.getName());
                // Directory entries create themselves, while file entries create their parent, so
                // archives that omit explicit directory entries still extract.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException(StringDecoder.decode("") + dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    // read returns -1 at the end of the current entry, so each output file
                    // receives only its own entry's bytes.
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                        fout.flush();
                    }

                } finally {
                    fout.close();
                }
            }
            zis.close();
            return true;
        } catch (Exception e) {
            try {
                if (zis != null) zis.close();
            } catch (Exception ignored) {
            }
            return false;
        }
    }

    /**
     * Returns false for a missing path or a directory. Otherwise it returns the result of
     * File.delete.
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return false;
    }
    /**
     * Removes a tree depth-first and deletes the directory itself only after all its children are
     * gone. It returns false if the path is not an existing directory.
     */
    public static boolean deleteDirectory(String dir) {
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        // Stops at the first child that fails to delete and leaves any remaining entries and the
        // directory in place.
        for (int i = 0; i < files.length; i++) {

            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) return false;
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Sends existing files to deleteFile and anything else that exists to deleteDirectory, and
     * returns false for paths that do not exist.
     */
    public static boolean deletePath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        } else {
            if (file.isFile()) {
                return deleteFile(path);
            } else {
                return deleteDirectory(path);
            }
        }
    }

    /**
     * Builds the path from getFilesDir, decoded pieces and dirName, then creates it with one
     * retry. The File is returned whether or not creation succeeded.
     */
    public static File getAppSubdir(Context context, String dirName) {
        File appDir = new File(context.getFilesDir() + StringDecoder.decode("") + dirName + StringDecoder.decode(""));
        if (!appDir.exists()) {
            appDir.mkdirs();
            if (!appDir.isDirectory()) {
                appDir.mkdirs();
            }
        }
        return appDir;
    }

    /**
     * A saved directory is used only if it still exists and is writable. Otherwise the computed
     * download path is stored in settings and saved. The second getDownloadDirPath call returns
     * the value cached by the first.
     */
    public static String getStoredDownloadDir(Context context) {
        String dir = AppSettings.getInstance(context).getDownloadDir();
        if (!TextUtils.isEmpty(dir)) {
            File dirFile = new File(dir);
            if (dirFile.exists() && dirFile.canWrite()) {
                return dir;
            }
        }
        AppSettings.getInstance(context).setDownloadDir(DownloadDirs.getDownloadDirPath(context));
        AppSettings.getInstance(context).save(context);
        return DownloadDirs.getDownloadDirPath(context);
    }

    /**
     * Builds the same path and makes the same creation attempt as getAppSubdir.
     */
    public static File getFilesSubdir(Context context, String dirName) {
        File appDir = new File(context.getFilesDir() + StringDecoder.decode("") + dirName + StringDecoder.decode(""));
        if (!appDir.exists()) {
            appDir.mkdirs();
            if (!appDir.isDirectory()) {
                appDir.mkdirs();
            }
        }
        return appDir;
    }
}
