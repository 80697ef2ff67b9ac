/*
 * A warning that the app was forcibly stopped, asking the user to enable notifications; allowing
 * it opens the notification settings. It shares the 24-hour notify prompt time and the checks of
 * NotificationPermissionDialog. A successful show stores notify state 2 and the time and saves the
 * settings, without touching PermissionSheetState.
 */
package app.share.dialog;

import app.download.task.AppSettings;
import app.download.task.NotificationHelper2;
import app.download.task.SettingsManager;
import app.res.AppInfo;
import app.res.DrawableIds;

import android.content.Context;
import text.codec.core.StringDecoder;

public class NotificationWarnDialog extends BasePermissionDialog {

    @Override
    public String getType() {
        return StringDecoder.decode("");
    }

    @Override
    public void grant(Context ctx) {
        NotificationHelper2.getInstance().openNotificationSettings(ctx);
    }

    @Override
    public int getIconRes() {
        return DrawableIds.ic_notification_tips_warn;
    }

    @Override
    public String getAllowText(Context ctx) {
        return ctx.getString(AppInfo.allow);
    }

    @Override
    public String getSubtitle(Context ctx) {
        return ctx.getString(AppInfo.downloader_open_notification_bar_permission);
    }

    @Override
    public String getTitle(Context ctx) {
        return ctx.getString(AppInfo.app_forcibly_stopped);
    }

    @Override
    public void onDismissed(Context ctx) {
    }

    @Override
    public boolean show(Context ctx) {
        // 86400000 ms is 24 hours, counted from the notify prompt time.
        if (System.currentTimeMillis() - AppSettings.getInstance(ctx).getNotifyPromptTime() < 86400000L) {
            return false;
        }        
        if( !SettingsManager.isEnabledDefault(ctx)) {
            return  false;
        }
        // No warning when notifications are already on.
        if (NotificationHelper2.getInstance().areNotificationsEnabled(ctx)) {
            return false;
        }
        boolean result = super.show(ctx);
        if (result) {
            // State 2 marks this warning apart from the permission prompt's state 1.
            AppSettings.getInstance(ctx).setNotifyPromptState(2);
            AppSettings.getInstance(ctx).setNotifyPromptTime(System.currentTimeMillis());
            AppSettings.getInstance(ctx).save(ctx);
        }
        return result;
    }
}
