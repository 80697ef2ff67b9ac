package app.download.manager;

import com.twitter.sdk.android.core.TwitterAuthConfig;

import java.util.ArrayList;
import java.util.List;

import app.media.core.model.LoadRequest;
import app.model.DownloadTask;

/**
 * What the media finder (CoreService, DownloadTaskManager, MediaParser) reports to the app and
 * asks of it. The app sets {@link #listener}; twitterCredentials stays null until the app has
 * keys for the Twitter API.
 */
public class AppConfig {

    public interface Listener {
        /** Whether redirect pages are parsed. */
        boolean isEnabled();

        /** Url parts (case-insensitive) that are never parsed. */
        List<String> getIgnoredUrls();

        void onUrlRequested(String url);

        void onParsed(String url, int count, String message, String sourceType);

        void onFinished(String url, boolean success, LoadRequest retryObj);

        String resolveFilename(DownloadTask task);

        void onTasksChanged(String pageUrl, ArrayList<DownloadTask> tasks, boolean added);
    }

    public static Listener listener;

    public static TwitterAuthConfig twitterCredentials;
}
