package lib.logging.core;

import android.util.Log;

/** Debug log of the ad code. */
public final class Logger {
    private Logger() {
    }

    public static void log(String message, Object... args) {
        Log.d("ads", args.length == 0 ? message : String.format(message, args));
    }
}
