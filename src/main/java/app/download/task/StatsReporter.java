/*
 * Turns every statistics call into one info line under the StatsReporter tag; the Context
 * arguments are accepted, but only the event name and values reach the log. Several public methods
 * share an event name, so their lines look alike.
 */
package app.download.task;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;
import android.util.Log;

/**
 * The app's usage statistics (also called as EventLogger): no analytics service is part of this build, so each
 * event goes to the log only.
 */
public class StatsReporter {

    private static final String TAG = "StatsReporter";

    /**
     * Joins the event and the values with " | ": log("record", "a.mp4", 3) writes "record | a.mp4
     * | 3", and a null value prints as "null".
     */
    private static void log(String event, Object... values) {
        StringBuilder line = new StringBuilder(event);
        for (Object value : values) {
            line.append(" | ").append(value);
        }
        Log.i(TAG, line.toString());
    }

    public static void sendEvent(Context context, String category, String label) {
        log(category, label);
    }

    public static void recordAndUpload(Context context, String screen) {
        log("screen", screen);
    }

    public static void reportRecord(Context context, Record record, int state) {
        // A null record logs its name as "null" instead of throwing.
        log("record", record != null ? record.getName() : null, state);
    }

    public static void reportRecordDetail(Context context, Record record, int state, String message) {
        log("record", record != null ? record.getName() : null, state, message);
    }

    public static void reportPair(Context context, String name, String url) {
        log("download", name, url);
    }

    /**
     * Writes the same output as reportPair, so the log cannot tell which of the two was called.
     */
    public static void reportPairAlt(Context context, String name, String url) {
        log("download", name, url);
    }

    public static void reportTriple(Context context, String name, String url, String message) {
        log("download error", name, url, message);
    }

    public static void reportTripleAlt(Context context, String name, String url, String message) {
        log("download error", name, url, message);
    }

    /**
     * Writes the same line as reportTriple and reportTripleAlt for identical arguments.
     */
    public static void reportTripleTail(Context context, String name, String url, String message) {
        log("download error", name, url, message);
    }

    public static void clearPending(Context context) {
        log("clear pending");
    }

    public static void clearHistory(Context context) {
        log("clear history");
    }

    public static void clearLogs(Context context) {
        log("clear logs");
    }
}
