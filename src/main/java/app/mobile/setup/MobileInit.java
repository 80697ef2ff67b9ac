package app.mobile.setup;

import android.content.Context;

/** Start-up of the app-wide helpers: keeps the application context for them. */
public final class MobileInit {
    private static Context appContext;

    private MobileInit() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }
}
