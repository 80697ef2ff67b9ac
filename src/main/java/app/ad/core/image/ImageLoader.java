/*
 * Fetches an image over HTTP on a new thread for each call and decodes it with BitmapFactory. It
 * reports either the bitmap or a failure through the callback, and that callback runs on the
 * worker thread, so callers must post to the UI thread before touching views.
 */
package app.ad.core.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Loads an ad's icon or cover image as a bitmap on a worker thread, which also runs the callback. */
public final class ImageLoader {
    private ImageLoader() {
    }

    /** small asks for a sampled-down bitmap (icons). */
    public static void load(Activity activity, String url, Callback callback, boolean small) {
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 2 halves each side: a 200x200 image decodes to 100x100, a
                    // quarter of the pixels.
                    options.inSampleSize = small ? 2 : 1;
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Exactly one of the two callbacks runs per call.
            if (bitmap != null) {
                callback.onLoaded(bitmap);
            } else {
                callback.onFailed();
            }
        }).start();
    }

    public interface Callback {
        void onLoaded(Bitmap bitmap);

        void onFailed();
    }
}
