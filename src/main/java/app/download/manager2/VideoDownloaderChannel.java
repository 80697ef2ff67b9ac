/*
 * Single shared IntentRouter whose base URL is the fixed text "VideoDownloader" for any context;
 * getInstance is synchronized, so concurrent first calls create only one instance.
 */
package app.download.manager2;

import android.content.Context;

import app.download.task.IntentRouter;

public class VideoDownloaderChannel extends IntentRouter {
    private static VideoDownloaderChannel instance;

    private VideoDownloaderChannel() {
    }

    public static synchronized VideoDownloaderChannel getInstance() {
        if (instance == null) {
            instance = new VideoDownloaderChannel();
        }
        return instance;
    }

    @Override
    public String getBaseUrl(Context context) {
        return "VideoDownloader";
    }


}
