/*
 * Finds the Ringtones folder under the public Downloads directory, creating it on the first call
 * and caching its absolute path in a static field.
 */
package android.supprot.design.widget.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class RingtoneDirs {
    private static String ringtonesDir;

    public static String getRingtonesDir(Context context) {
        if (TextUtils.isEmpty(ringtonesDir)) {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "VideoDownloader/Ringtones/");
            if (!dir.exists()) {
                // Later calls return the cached path without checking that the folder still
                // exists.
                dir.mkdirs();
            }
            ringtonesDir = dir.getAbsolutePath();
        }
        return ringtonesDir;
    }
    
    /**
     * Returns false for null or for a path with no file or directory behind it.
     */
    public static boolean isExistingPath(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }
}
