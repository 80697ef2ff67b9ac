package browser.app.main.extra.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import app.download.task.AppUtils;
import app.download.task.StatsReporter;

/** App-level helpers of the browser screen: the contact line for feedback, answer reports, store pages. */
public class AppHelper {
    private static final AppHelper instance = new AppHelper();

    public static AppHelper getInstance() {
        return instance;
    }

    /** App version, Android version and device, as a feedback or support page is sent them. */
    public String getContactInfo(Context context) {
        return AppUtils.getVersionName(context) + "; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
    }

    public void report(Context context, String tag, boolean yes) {
        StatsReporter.sendEvent(context, tag, yes ? "yes" : "no");
    }

    /** Opens the app's page in the store app, or in the browser when no store app is there. */
    public void openMarket(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
