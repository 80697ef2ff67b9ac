/*
 * Keeps one WebView, built on the application context, with its timers resumed, plus a static flag
 * telling whether any instance has warmed one. releaseWebView drops the reference and clears the
 * flag; recordAdTime saves a time into app settings.
 */
package ads;

import app.download.task.AppSettings;

import android.content.Context;
import android.webkit.WebView;

public class WebViewWarmer {

    public static boolean webViewActive;
    private WebView wb;

    public void warmUp(Context context) {
        try {
            webViewActive = true;
            if (wb == null) {
                // Using the application context keeps the WebView from holding on to an activity.
                wb = new WebView(context.getApplicationContext());
            }
            wb.resumeTimers();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void recordAdTime(Context context, long timePeriod) {
        AppSettings.getInstance(context).setLastAdTime(timePeriod);
        AppSettings.getInstance(context).save(context);
    }

    public void releaseWebView() {
        try {
            webViewActive = false;
            if (wb != null) {
                wb = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
