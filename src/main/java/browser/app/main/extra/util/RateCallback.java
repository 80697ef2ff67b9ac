package browser.app.main.extra.util;

import android.content.Context;

import app.callbacks.ResultCallback;
import app.download.task.StatsReporter;

/** Records the answer the user gave to the rate prompt of the browser screen. */
public class RateCallback implements ResultCallback {
    @Override
    public void onResult(Context context, int code, String message) {
        StatsReporter.sendEvent(context, "rate", code + " " + message);
    }
}
