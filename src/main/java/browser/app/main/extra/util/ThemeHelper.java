package browser.app.main.extra.util;

import android.content.Context;

import browser.app.main.utils.PreferenceUtils;

/** Whether the app's theme is a white one (its primary colour is light). */
public final class ThemeHelper {
    private ThemeHelper() {
    }

    public static boolean isWhiteTheme(Context context) {
        return PreferenceUtils.isWhiteToolbarEnabled(context);
    }
}
