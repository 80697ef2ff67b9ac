package app.mobile.stats.analytics;

import android.content.Context;

import app.download.task.StatsReporter;

/** Analytics start-up: keeps the tracking id. Events go to the app's stats log (StatsReporter); nothing is sent anywhere. */
public final class Analytics {
    private static String trackingId;

    private Analytics() {
    }

    public static void init(String gaId) {
        trackingId = gaId;
    }

    public static void logEvent(Context context, String category, String label) {
        StatsReporter.sendEvent(context, category, label);
    }

    public static void logDownloadComplete(Context context) {
        StatsReporter.sendEvent(context, "download", "complete");
    }

    public static void logDownloadError(Context context, String url, String referer, String message) {
        StatsReporter.reportTriple(context, "download error", url, referer + " " + message);
    }
}
