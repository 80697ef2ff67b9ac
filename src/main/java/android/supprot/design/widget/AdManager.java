/*
 * Holds one process-wide AdListener in a static field and forwards event logging and placement
 * lookups to it. init sets up AppEnvironment with the application, stores the listener, then
 * refreshes the locale. After clear(), logEvent does nothing and getPlacement returns an empty
 * string.
 */
package android.supprot.design.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.supprot.design.widget.app.AppEnvironment;

import app.callbacks.StateListener;
import lib.adsdk.core.ads.AdConfig;

import java.util.ArrayList;

public class AdManager {
    public static AdListener listener = null;

    public static void clear() {
        listener = null;
    }

    public static void logEvent(Context context, String name, String value) {
        // Reads the field once, so a clear() from another thread between the null check and the
        // call cannot cause a NullPointerException.
        AdListener current = listener;
        if (current != null) {
            current.logEvent(context, name, value);
        }
    }

    public static String getPlacement() {
        AdListener current = listener;
        if (current == null) {
            return "";
        }
        return current.getPlacement();
    }

    public void init(Application application, AdListener listener) {
        AppEnvironment.getInstance().init(application);
        AdManager.listener = listener;
        AppEnvironment.getInstance().refreshLocale();
    }

    public interface AdListener {
        void logEvent(Context context, String key, String value);

        boolean isReady();

        boolean isPremium();

        String getUnitId();

        int getLimit();

        String getPlacement();

        void reset();

        ArrayList<AdConfig> getItems();

        void showDialog(Activity activity, StateListener listener);

        void openLink(Activity activity, String url);
    }
}
