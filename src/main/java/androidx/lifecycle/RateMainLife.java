package androidx.lifecycle;

import android.app.Activity;

import app.download.task.RatePromptManager;
import browser.app.main.extra.util.RateCallback;

/** Offers the rate prompt each time the browser screen comes back to the front, when one is due. */
public class RateMainLife implements LifecycleObserver {
    private final Activity activity;
    private final RateCallback callback;

    public RateMainLife(Activity activity, String appName, String packageName, RateCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        new RatePromptManager().maybeShowRate(activity, callback);
    }
}
