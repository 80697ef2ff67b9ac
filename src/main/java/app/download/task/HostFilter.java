package app.download.task;

/** Marks the moment an ad filled, so that the page filter lets the ad's own requests through for a while. */
public final class HostFilter {
    private static final long SUPPRESS_MILLIS = 3000;
    private static long suppressedUntil;

    private HostFilter() {
    }

    public static void suppressBriefly() {
        suppressedUntil = System.currentTimeMillis() + SUPPRESS_MILLIS;
    }
}
