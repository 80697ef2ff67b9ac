package core.download.manager.engine;

import android.widget.LinearLayout;

/** The download engine's hook to the screen in front: the browser screen sets the callback while it lives. */
public class DownloadEngine {
    private static final DownloadEngine instance = new DownloadEngine();
    private Callback callback;

    public static DownloadEngine getInstance() {
        return instance;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    public interface Callback {
        String getContactInfo();

        void onStatusChanged(long id, int status);

        void onError(long id, String message);

        boolean showNativeAd(LinearLayout layout);

        void onDownloadStarted();

        void onQueued();

        void onPaused();

        void onResumed();

        void onCanceled();

        void onRemoved();

        boolean isAdFree();
    }
}
