package core.parse.engine;

import android.os.Handler;
import android.os.Looper;

/**
 * State of the page-parsing rules: they count as ready once an update check has run (the rules
 * themselves are the site rules store, kept on the device; no rule server is part of this build).
 * A listener set before that runs on the main thread when the check ends.
 */
public class ParserEngine {
    private static final ParserEngine instance = new ParserEngine();
    private static boolean updateChecked;
    private static int updateIntervalMinutes;
    private boolean ready;
    private Runnable onReady;

    public static ParserEngine getInstance() {
        return instance;
    }

    public boolean isReady() {
        return ready;
    }

    public void setOnReadyListener(Runnable listener) {
        onReady = listener;
    }

    public static boolean isUpdateChecked() {
        return updateChecked;
    }

    public static void checkUpdate() {
        updateChecked = true;
        instance.ready = true;
        final Runnable listener = instance.onReady;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener);
        }
    }

    public static void setUpdateInterval(int minutes) {
        updateIntervalMinutes = minutes;
    }

    public static int getUpdateInterval() {
        return updateIntervalMinutes;
    }
}
