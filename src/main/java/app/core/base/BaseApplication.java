package app.core.base;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.supprot.design.widgit.open_ad.AppOpenManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import app.download.config.Analytics;
import lib.adsdk.core.ads.AdConfig;

/**
 * The application base: the one instance, the activities registered with it, the app-open ads,
 * which show on coming back to the app in the activities the subclass tracks, from the modules it
 * gives, and the remote config, fetched at the start from the subclass's server and file name.
 */
public abstract class BaseApplication extends Application {
    private static BaseApplication instance;
    private final ArrayList<WeakReference<Activity>> activities = new ArrayList<>();

    public static BaseApplication getInstance() {
        return instance;
    }

    public abstract String getConfigFileName(Context context);

    public abstract ArrayList<AdConfig> getModules();

    public abstract boolean shouldTrackActivity(Activity activity);

    public abstract Notification createNotification();

    public abstract String getServerUrl(Context context);

    public abstract String getVersionFileName(Context context);

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        new AppOpenManager(this);
        fetchConfig();
    }

    /** Fetches the remote config; the system property config.baseUrl points it at a server on this machine. */
    public void fetchConfig() {
        Analytics.getInstance().fetch(this, System.getProperty("config.baseUrl", getServerUrl(this)) + "/" + getConfigFileName(this));
    }

    /** Keeps the activity until it is gone. */
    public void register(Activity activity) {
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity registered = iterator.next().get();
            if (registered == null || registered == activity) {
                iterator.remove();
            }
        }
        activities.add(new WeakReference<>(activity));
    }
}
