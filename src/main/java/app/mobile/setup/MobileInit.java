package app.mobile.setup;

import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

import app.ads.feedback.FeedbackSizePriority;
import app.io.RandomFileSink;

/** Start-up of the app-wide helpers: keeps the application context for them and sets up the downloader with the app's file sink and connection counts. */
public final class MobileInit {
    private static Context appContext;

    private MobileInit() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        FileDownloader.setupOnApplicationOnCreate((android.app.Application) appContext)
                .outputStreamCreator(new RandomFileSink.Factory())
                .connectionCountAdapter(new FeedbackSizePriority(appContext))
                .commit();
    }

    public static Context getContext() {
        return appContext;
    }
}
