/*
 * Cancels every notification whose id is stored in AppSettings, then clears and saves that stored
 * list. Any exception is printed and reported to ErrorReporter rather than thrown.
 */
package app.dialogs;

import app.download.task.AppSettings;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;

import java.util.ArrayList;

import app.report.ErrorReporter;
import text.codec.core.StringDecoder;

public class NotificationViewModel extends AndroidViewModel {

    private Context context;

    public NotificationViewModel(Application application) {
        super(application);

        context = application.getApplicationContext();
    }

    public void cancelNotifications() {
        try {
            ArrayList<Integer> list = AppSettings.get(context).getNotificationIds();
            // With nothing to cancel, the method returns and leaves the stored settings unchanged.
            if (list == null || list.size() <= 0) {
                return;
            }

            NotificationManager manager = (NotificationManager)context.getSystemService(StringDecoder.decode(""));
            for (int i = 0; i < list.size(); i++) {
                // If the service lookup returns null, no notification is cancelled, but the stored
                // ids are still cleared below.
                if (manager != null) {
                    manager.cancel(list.get(i));
                }
            }

            // The list is cleared and then saved, so the same ids are not cancelled again on a
            // later call.
            AppSettings.get(context).clearNotifications();
            AppSettings.get(context).save(context);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
    }
}
