package androidx.lifecycle;

import android.app.Activity;

import app.download.task.AppSettings;

/** Counts each start of the browser screen as a use of the app (the rate prompt asks after ten). */
public class MainLife implements LifecycleObserver {
    private final Activity activity;

    public MainLife(Activity activity) {
        this.activity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        AppSettings settings = AppSettings.getInstance(activity);
        settings.setUsageCount(settings.getUsageCount() + 1);
        settings.save(activity);
    }
}
