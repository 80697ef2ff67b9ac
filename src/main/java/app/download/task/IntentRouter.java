/*
 * Sends a target string to the right handler based on its prefix. Web-prefixed links are unwrapped
 * and sent through again, event-prefixed strings are posted on the EventBus, installed package
 * names are launched, and anything else becomes a view intent. Subclasses supply the base URL that
 * is appended to those intents. The static helpers read up to three config values from AppSettings
 * and cache a flag derived from the app's version name.
 */
package app.download.task;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.report.ErrorReporter;
import app.model.UrlHolder;
import text.codec.core.StringDecoder;

public abstract class IntentRouter {
    public static final String webPrefix = StringDecoder.decode("");
    private static final String eventPrefix = StringDecoder.decode("");
    public static final String targetPackage = StringDecoder.decode("");
    /**
     * Null until isFlagEnabled first runs, then holds its cached result for the rest of the
     * process.
     */
    private static Boolean cachedFlag = null;

    static {
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
    }

    public abstract String getBaseUrl(Context context);

    public void openUri(Context context, String uri) {
        openTarget(context, uri, true);
    }

    /**
     * The order of the checks matters: a string carrying a prefix is handled by that prefix before
     * any installed-package lookup. Any exception, including a null path, is printed and reported
     * instead of being thrown.
     */
    public void openTarget(Context context, String path, boolean addBase) {
        try {
            if (path.startsWith(webPrefix)) {
                handleDeepLink(context, path);
            } else if (path.startsWith(eventPrefix)) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new UrlHolder(path));
            } else if (AppUtils.isAppInstalled(context, path)) {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(path);
                if (launchIntent != null) {
                    context.startActivity(launchIntent);
                }
            } else startViewIntent(context, path, addBase);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
    }

    /**
     * Takes the text after the first match of a decoded marker, starting one character past the
     * match's index, and opens it through openUri. If that text again starts with webPrefix, it
     * recurses. The stats event is sent only after the inner open returns.
     */
    public void handleDeepLink(Context context, String url) {
        try {
            if (TextUtils.isEmpty(url)) return;
            if (!url.contains(StringDecoder.decode(""))) return;
            int index = url.indexOf(StringDecoder.decode(""));
            String path = url.substring(index + 1, url.length());
            if (TextUtils.isEmpty(path)) return;
            openUri(context, path);
            StatsReporter.sendEvent(context, StringDecoder.decode(""), path);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When addParams is true, a decoded separator and the subclass's base URL are appended after
     * the target. The intent is limited to targetPackage when that app is installed. Only
     * ActivityNotFoundException is caught here, so other failures reach the caller.
     */
    public void startViewIntent(Context context, String abstractUrl, boolean addParams) {
        try {
            Intent intent = new Intent(StringDecoder.decode(""));
            intent.setData(addParams
                    ? Uri.parse(webPrefix + abstractUrl + StringDecoder.decode("") + getBaseUrl(context))
                    : Uri.parse(webPrefix + abstractUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (AppUtils.isAppInstalled(context, targetPackage)) {
                intent.setPackage(targetPackage);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void openInBrowser(Context context, String name) {
        startViewIntent(context, name, true);
    }

    /**
     * Keys 1, 2 and 3 map to the first, second and third stored values. It returns "" when
     * settings have no config values, the key is 0 or unknown, or the chosen value is empty. For
     * example, key 2 with an empty second value gives "".
     */
    public static String getConfigValue(Context context, int key) {
        if (!AppSettings.getInstance(context).hasConfigValues() || key == 0) {
            return "";
        }
        switch (key) {
            case 1:
                if (!TextUtils.isEmpty(AppSettings.getInstance(context).getFirstValue())) {
                    return AppSettings.getInstance(context).getFirstValue();
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(AppSettings.getInstance(context).getSecondValue())) {
                    return AppSettings.getInstance(context).getSecondValue();
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(AppSettings.getInstance(context).getThirdValue())) {
                    return AppSettings.getInstance(context).getThirdValue();
                }
                break;
            default:
                return "";
        }
        return "";
    }

    /**
     * False when the version name ends with a decoded suffix, and true otherwise, including when
     * the version name is empty. It is computed once and then cached.
     */
    public static boolean isFlagEnabled(Context context) {
        if (cachedFlag == null) {
            String version = AppUtils.getVersionName(context);
            cachedFlag = !TextUtils.isEmpty(version) && version.endsWith(StringDecoder.decode(""))
                    ? Boolean.FALSE
                    : Boolean.TRUE;
        }
        return cachedFlag;
    }
}
