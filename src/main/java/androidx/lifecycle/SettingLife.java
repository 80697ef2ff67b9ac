package androidx.lifecycle;

import android.app.Activity;

/** The settings screen's lifecycle observer; it holds the screen and reacts to no event yet. */
public class SettingLife implements LifecycleObserver {
    private final Activity activity;

    public SettingLife(Activity activity) {
        this.activity = activity;
    }
}
