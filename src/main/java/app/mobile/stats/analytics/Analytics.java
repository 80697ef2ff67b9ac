package app.mobile.stats.analytics;

/** Analytics start-up: keeps the tracking id. Nothing is sent anywhere. */
public final class Analytics {
    private static String trackingId;

    private Analytics() {
    }

    public static void init(String gaId) {
        trackingId = gaId;
    }
}
