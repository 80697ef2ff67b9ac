package browser.app.main.extra.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.supprot.design.widgit.vo.Record;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import app.download.events.RecordAddedEvent;
import app.download.manager2.FileDeleter;
import app.records.db.RecordStore;
import app.share.dialog.NotificationPermissionDialog;

/**
 * Starts downloads chosen in the browser screen's drawers: a chosen record is stored and added to the
 * download lists. Once init has handed it the screen's handler, the record goes to that handler as
 * message 8 (the screen starts it from there); before that it is started at once.
 */
public final class DownloadUtils {
    public static final int MSG_DOWNLOAD = 8;
    private static Handler handler;

    private DownloadUtils() {
    }

    public static void init(Activity activity, Handler uiHandler) {
        handler = uiHandler;
    }

    public static void prepare(Activity activity, Record record) {
        if (handler != null) {
            RecordStore.getInstance().insert(activity, record);
            EventBus.getDefault().post(new RecordAddedEvent(record));
            handler.obtainMessage(MSG_DOWNLOAD, record).sendToTarget();
        } else {
            FileDeleter.addRecord(activity, record);
        }
    }

    /** With notifications off, asks to turn them on so download progress shows. */
    public static void showNotificationTip(Activity activity, boolean notificationsEnabled) {
        if (!notificationsEnabled) {
            new NotificationPermissionDialog().show(activity);
        }
    }

    /** Package names of the maker's other apps for the family apps page: none are listed in this build. */
    public static ArrayList<String> getFamilyApps(Context context) {
        return new ArrayList<>();
    }
}
