package app.mobile.setup;

import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

/** Start-up of the app-wide helpers: keeps the application context for them and sets up the downloader. */
public final class MobileInit {
    private static Context appContext;

    private MobileInit() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        FileDownloader.setup(appContext);
    }

    public static Context getContext() {
        return appContext;
    }
}
