/*
 * Reads the last 8 KiB of the most recently modified file in the base folder on a background
 * executor, then posts the text to the callback on the main thread. readLogs does the actual work
 * and can be called directly when already off the UI thread.
 */
package app.feedback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.RandomAccessFile;

import app.download.manager.TaskExecutor;
import app.download.task.PathProvider;

/**
 * Loads the text a feedback report carries: the tail of the newest file of the app's diagnostic log folder
 * (CrashLogger's), read off the UI thread and handed back on it; "" when there is none.
 */
public class FeedbackContentLoader {
    private static final int MAX_BYTES = 8 * 1024;

    public interface Callback {
        void onLoaded(String logs);
    }

    public void load(final Context context, final Callback callback) {
        // The handler is bound to the main looper, so onLoaded runs on the main thread whatever
        // thread called load.
        final Handler handler = new Handler(Looper.getMainLooper());
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String logs = readLogs(context);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(logs);
                    }
                });
            }
        });
    }

    static String readLogs(Context context) {
        File[] files = PathProvider.getInstance().getBaseDir(context).listFiles();
        File newest = null;
        if (files != null) {
            for (File file : files) {
                // Only regular files count, and on equal timestamps the first file listed is kept.
                if (file.isFile() && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        if (newest == null) {
            return "";
        }
        try (RandomAccessFile in = new RandomAccessFile(newest, "r")) {
            // A 20000-byte file starts at offset 11808 and reads 8192 bytes; a 3000-byte file is
            // read whole from offset 0.
            long start = Math.max(0, in.length() - MAX_BYTES);
            byte[] bytes = new byte[(int) (in.length() - start)];
            in.seek(start);
            in.readFully(bytes);
            // The cut may fall in the middle of a character, in which case the decoder puts a
            // replacement character there.
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
