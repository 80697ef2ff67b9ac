package lib.adsdk.core.ads.callback;

import android.app.Activity;

/** Shows an ad once it is ready, waiting at most a given time, and reports whether it was shown. */
public interface TimedCallbackHost {
    void awaitReady(Activity activity, ResultCallback callback, boolean waitAfterError, int timeoutMillis);

    interface ResultCallback {
        void onResult(boolean success);
    }
}
