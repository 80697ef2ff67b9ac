package app.ads.targeting;

import android.content.Context;

import app.ads.prefs.PreferenceHelper;

/** Whether the built-in ad lists are dropped, leaving only what the stored key lists name. */
public final class BuiltInAdPolicy {
    private BuiltInAdPolicy() {
    }

    public static boolean shouldClearBuiltIn(Context ctx) {
        return PreferenceHelper.getBoolean(ctx, "clear_builtin_ads", false);
    }
}
