/*
 * Lazily created singleton that names a base directory from DownloadDirs, a file name, and two
 * fixed subdirectories under that base. CrashLogger uses getBaseDir and getBaseName for its log
 * file printer.
 */
package app.download.task;

import android.content.Context;

import text.codec.core.StringDecoder;

import java.io.File;

public class PathProvider {
    private static PathProvider instance = null;

    private PathProvider() {
    }

    /**
     * Not synchronized, but the class holds no state, so an extra instance from a race would
     * behave the same.
     */
    public static PathProvider getInstance() {
        if (instance == null) {
            instance = new PathProvider();
        }

        return instance;
    }

    public File getBaseDir(Context context) {
        return DownloadDirs.getAppSubdir(context, StringDecoder.decode(""));
    }

    public String getBaseName() {
        return StringDecoder.decode("");
    }

    /**
     * Each call builds a fresh File path under the base; this method does not create the directory
     * itself.
     */
    public File getPrimarySubdir(Context context) {
        File baseDir = getBaseDir(context);
		return new File(baseDir, StringDecoder.decode(""));
    }

    public File getSecondarySubdir(Context context) {
        File baseDir = getBaseDir(context);
		return new File(baseDir, StringDecoder.decode(""));
    }
}
