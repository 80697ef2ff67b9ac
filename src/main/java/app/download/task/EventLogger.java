package app.download.task;

import android.content.Context;

/**
 * The name most files call the usage statistics under: it is StatsReporter.
 */
public class EventLogger extends StatsReporter {

    public static void logEvent(Context context, String category, String label) {
        sendEvent(context, category, label);
    }
}
