/*
 * Process-wide singleton that holds the Application, a Handler bound to the main looper and the
 * current UI locale. init must run before getContext, getFilesDir, postDelayed, cancel,
 * runOnMainThread or refreshLocale, because each of them dereferences a field that only init sets.
 * On the first getLocale, the locale is derived from the limit that AdManager.listener reports and
 * written into the application's resources, and then MusicDataManager is refreshed. LocaleActivity
 * reuses the static applyLocale to push the same locale into each activity's resources.
 */
package android.supprot.design.widget.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.supprot.design.widget.AdManager;
import android.supprot.design.widget.ringtone.MusicDataManager;
import android.supprot.design.widget.util.LocaleUtils;

import java.io.File;
import java.util.Locale;

public class AppEnvironment {

    /**
     * Created by the first getInstance call and then returned by every later one.
     */
    private static AppEnvironment instance;
    /**
     * Assigned only while still null, so the first init call fixes it for the rest of the process.
     */
    private Application application;
    private Handler mainHandler;
    /**
     * Null until the first getLocale or refreshLocale call computes it.
     */
    private Locale locale;

    private void updateLocale(Context context) {
        // With no AdManager.listener, -1 is passed to LocaleUtils.mapToCode in place of a limit.
        locale = LocaleUtils.getLocale(context, LocaleUtils.mapToCode(AdManager.listener == null ? -1 : AdManager.listener.getLimit()));
    }

    public static void applyLocale(Resources resources, Locale newLocale) {
        if (resources == null || newLocale == null) {
            return;
        }
        Configuration configuration = resources.getConfiguration();
        Locale current = configuration.locale;
        // Returns without touching the resources when the locale already matches, so the frequent
        // calls from getResources cost little.
        if (!newLocale.equals(current)) {
            configuration.setLocale(newLocale);
            // On API 24 and up, the process default LocaleList and the configuration's list are
            // also set, so list-based lookups agree with the single locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = new LocaleList(newLocale);
                LocaleList.setDefault(localeList);
                configuration.setLocales(localeList);
            }

            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    public static AppEnvironment getInstance() {
        if (instance == null) {
            instance = new AppEnvironment();
        }
        return instance;
    }

    public Locale getLocale() {
        if (locale == null) {
            refreshLocale();
        }
        return locale;
    }

    /**
     * Repeated calls keep the first application and handler. LocaleActivity and StatusBarActivity
     * call this on every creation and every resource lookup.
     */
    public void init(Application application) {
        if (this.application == null) {
            this.application = application;
        }

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public void cancel(Runnable r) {
        mainHandler.removeCallbacks(r);
    }

    public void postDelayed(Runnable r, long ms) {
        mainHandler.postDelayed(r, ms);
    }

    public Context getContext() {
        return application.getApplicationContext();
    }

    /**
     * On the main thread the runnable runs before this returns; from any other thread it is queued
     * and runs later.
     */
    public void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    public File getFilesDir() {
        return application.getFilesDir();
    }

    public Handler getHandler() {
        return mainHandler;
    }

    /**
     * MusicDataManager is refreshed only after the resources already carry the new locale.
     */
    public void refreshLocale() {
        updateLocale(application);
        applyLocale(application.getResources(), locale);
        MusicDataManager.getInstance().refresh();
    }
}
