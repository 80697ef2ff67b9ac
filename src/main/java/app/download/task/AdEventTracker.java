package app.download.task;

import lib.logging.core.Logger;

/** Notes that a full-screen ad filled. */
public final class AdEventTracker {
    private AdEventTracker() {
    }

    public static void track() {
        Logger.log("full-screen ad loaded");
    }
}
