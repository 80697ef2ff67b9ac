package app.report;

import android.content.Context;
import android.util.Log;

/**
 * The app's error and event log, called under many package names across the app: it writes what it is
 * handed to the log and never throws.
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";
    private static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    public static ErrorReporter get() {
        return instance;
    }

    public void report(Context context, Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public void report(Context context, String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public void reportException(Context context, Throwable e) {
        report(context, e);
    }

    public void logException(Context context, Throwable e) {
        report(context, e);
    }

    public void log(Context context, Throwable e) {
        report(context, e);
    }

    public void log(Context context, String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public void logEvent(Context context, String event) {
        log(context, event);
    }

    public void logUrl(Context context, String url) {
        log(context, url);
    }
}
