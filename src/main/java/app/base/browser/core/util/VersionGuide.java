package app.base.browser.core.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.download.task.AppSettings;
import q.a.a.h.dialogs.HelpGuideDialog;

/** The guide shown once for a version: check tells a first start at a version, showGuide offers the help guide. */
public final class VersionGuide {
    private VersionGuide() {
    }

    /** True the first time it is asked for this version (the first start after an install or update). */
    public static boolean check(Context context, String version) {
        AppSettings settings = AppSettings.getInstance(context);
        if (TextUtils.equals(settings.getGuideVersion(), version)) {
            return false;
        }
        settings.setGuideVersion(version);
        settings.save(context);
        return true;
    }

    /** Offers the help guide until the user has opened it once. */
    public static void showGuide(Activity activity) {
        if (AppSettings.getInstance(activity).shouldShowHelpGuide()) {
            new HelpGuideDialog().show(activity);
        }
    }
}
