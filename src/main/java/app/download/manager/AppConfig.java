package app.download.manager;

import com.twitter.sdk.android.core.TwitterAuthConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.media.core.model.LoadRequest;
import app.model.DownloadTask;
import browser.app.main.extra.event.ParseResultEvent;
import browser.app.main.extra.event.ParseStateEvent;

/**
 * What the media finder (CoreService, DownloadTaskManager, MediaParser) reports to the app and
 * asks of it. {@link #listener} starts as {@link EventListener}, which hands the reports to the
 * browser screen as EventBus events; twitterCredentials stays null until the app has keys for
 * the Twitter API.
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

    /**
     * Posts ParseStateEvent(url, 0) when a page is requested, ParseStateEvent(url, 1 or 2) when
     * it is finished with or without options, and ParseResultEvent for each option added. Redirect
     * pages are parsed, no url is ignored and no file name is chosen ahead of the download.
     */
    public static class EventListener implements Listener {
        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public List<String> getIgnoredUrls() {
            return Collections.emptyList();
        }

        @Override
        public void onUrlRequested(String url) {
            EventBus.getDefault().post(new ParseStateEvent(url, 0));
        }

        @Override
        public void onParsed(String url, int count, String message, String sourceType) {
        }

        @Override
        public void onFinished(String url, boolean success, LoadRequest retryObj) {
            EventBus.getDefault().post(new ParseStateEvent(url, success ? 1 : 2));
        }

        @Override
        public String resolveFilename(DownloadTask task) {
            return null;
        }

        @Override
        public void onTasksChanged(String pageUrl, ArrayList<DownloadTask> tasks, boolean added) {
            if (added && tasks != null && !tasks.isEmpty()) {
                EventBus.getDefault().post(new ParseResultEvent(tasks.get(tasks.size() - 1)));
            }
        }
    }

    public static Listener listener = new EventListener();

    public static TwitterAuthConfig twitterCredentials;
}
