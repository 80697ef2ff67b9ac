/*
 * Singleton loader whose interval check compares the time since the last recorded ad with a
 * timeout from SettingsManager, shortened to 5000 ms when the short-timeout setting is on.
 */
package ads;

import app.download.task.AppSettings;
import app.download.task.SettingsManager;

import android.content.Context;

public class IntervalAdLoader extends AbstractAdLoader {

    private static IntervalAdLoader instance;

    public static synchronized IntervalAdLoader getInstance() {
        if (instance == null) {
            instance = new IntervalAdLoader();
        }
        return instance;
    }


    @Override
    public boolean isIntervalPassed(Context context) {
        long interval = SettingsManager.getTimeoutMillis(context);
        if (AppSettings.getInstance(context).isShortTimeout()) {
            interval = 5000;
        }
        // Strictly greater: with the 5000 ms interval and the last ad at 10000, a call at 15000
        // gives false and one at 15001 gives true.
        return System.currentTimeMillis() - AppSettings.getInstance(context).getLastAdTime() > interval;
    }
}
