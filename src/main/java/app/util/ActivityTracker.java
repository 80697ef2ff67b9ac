/*
 * Holds one activity through a weak reference, set on the shared instance, so the tracker does not
 * keep it alive. onDestroyed clears the reference only when the destroyed activity is the one
 * held. Destroying some other activity therefore leaves the tracked one in place. The nested
 * LifecycleCallbacks gives empty bodies for every callback, so subclasses override only the ones
 * they need.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/** Knows the activity in front; forgets it when that activity is destroyed. */
public final class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    /**
     * Starts as an empty reference, so get returns null until setCurrent runs.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void setCurrent(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public static void onDestroyed(Activity activity, Context context) {
        // Compares by identity, and clear empties the shared reference itself.
        if (INSTANCE.current.get() == activity) {
            INSTANCE.current.clear();
        }
    }

    /** Lifecycle callbacks that do nothing unless overridden. */
    public abstract static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
