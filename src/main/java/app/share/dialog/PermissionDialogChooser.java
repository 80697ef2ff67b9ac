/*
 * Chooses which single prompt to show, trying them in a fixed order and falling back to an
 * interval ad when no dialog appears.
 */
package app.share.dialog;

import app.download.task.AppSettings;
import app.callbacks.StateListener;
import ads.IntervalAdLoader;

import android.app.Activity;

public class PermissionDialogChooser {

    /**
     * Tries the download prompt while its state is 0, then the notification prompt while its state
     * is 0. The result covers only these dialogs, not the ad.
     */
    public static boolean showNext(Activity ctx, String permissionTarget) {
        boolean shown = false;
        if (AppSettings.getInstance(ctx).getDownloadPromptState() == 0) {
            DownloadPermissionDialog dialog = new DownloadPermissionDialog(permissionTarget);
            // This show can still return false because of its own 24-hour window or its
            // already-granted check, which lets the next option run.
            shown = dialog.show(ctx);
        }
        if (!shown && AppSettings.getInstance(ctx).getNotifyPromptState() == 0) {
            NotificationPermissionDialog dialog = new NotificationPermissionDialog();
            shown = dialog.show(ctx);
        }
        if (!shown && IntervalAdLoader.getInstance().isAdValid(ctx)) {
            // The ad is shown with no listener, so its outcome does not change the result.
            IntervalAdLoader.getInstance().showAd(ctx, (StateListener) null);
        }
        return shown;
    }
}
