package app.base.browser.core.util;

import android.app.Activity;
import android.os.Message;
import android.supprot.design.widgit.vo.Record;

/** Takes a download message of the browser screen's handler: a record in it is handed to the callback. */
public final class DownloadMessageHandler {
    private DownloadMessageHandler() {
    }

    public interface RecordCallback {
        void onRecord(Record record);
    }

    public static void handle(Activity activity, Message msg, Object extra, RecordCallback callback) {
        if (msg != null && msg.obj instanceof Record && callback != null) {
            callback.onRecord((Record) msg.obj);
        }
    }
}
