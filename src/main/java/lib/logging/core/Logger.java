/*
 * Writes Android debug and info log lines; log() tags them "ads" and the others "App", and
 * String.format runs only when arguments are given.
 */
package lib.logging.core;

import android.util.Log;

/** The app's debug log. */
public final class Logger {
    private Logger() {
    }

    public static void log(String message, Object... args) {
        Log.d("ads", args.length == 0 ? message : String.format(message, args));
    }

    public static void info(String message) {
        Log.i("App", message);
    }

    public static void debug(String message, Object... args) {
        Log.d("App", args.length == 0 ? message : String.format(message, args));
    }
}
