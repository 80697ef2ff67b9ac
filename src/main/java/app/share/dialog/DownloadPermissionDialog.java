/*
 * A battery-optimization prompt shown for downloads; allowing it opens the battery settings. It
 * appears at most once per 24 hours, measured from a prompt time that ForceStopPermissionDialog
 * also uses, and not when the app already ignores battery optimizations. A successful show stores
 * state 1 and the time, saves the settings and clears PermissionSheetState.noneShown.
 */
package app.share.dialog;

import app.download.task.AppSettings;
import app.download.task.BatteryOptimizer;
import app.res.AppInfo;
import app.res.DrawableIds;

import android.content.Context;
import text.codec.core.StringDecoder;

public class DownloadPermissionDialog extends BasePermissionDialog {
    /**
     * Filled into the subtitle's format string.
     */
    private final String permissionTarget;

    public DownloadPermissionDialog(String permissionTarget) {
        this.permissionTarget = permissionTarget;
    }

    @Override
    public String getType() {
        return StringDecoder.decode("");
    }

    @Override
    public void grant(Context ctx) {
        BatteryOptimizer.getInstance().openBatterySettings(ctx);
    }

    @Override
    public int getIconRes() {
        return DrawableIds.ic_download_tip;
    }

    @Override
    public String getAllowText(Context ctx) {
        return ctx.getString(AppInfo.allow);
    }

    @Override
    public String getSubtitle(Context ctx) {
        return ctx.getString(AppInfo.permission_dialog_sub_title, permissionTarget);
    }

    @Override
    public String getTitle(Context ctx) {
        return ctx.getString(AppInfo.pg_permission_dialog_title);
    }

    @Override
    public void onDismissed(Context ctx) {
    }

    @Override
    public boolean show(Context ctx) {
        // 86400000 ms is 24 hours. Example: a prompt 23 hours ago gives 82,800,000 < 86,400,000,
        // so nothing is shown.
        if (System.currentTimeMillis() - AppSettings.getInstance(ctx).getDownloadPromptTime() < 86400000L) {
            return false;
        }
        if (BatteryOptimizer.getInstance().isIgnoringBatteryOptimizations(ctx)) {
            return false;
        }
        // The base show can still return false if another sheet is already showing, in which case
        // nothing is recorded.
        boolean result = super.show(ctx);
        if (result) {
            // A non-zero state makes PermissionDialogChooser stop offering this prompt, since it
            // checks for 0.
            AppSettings.getInstance(ctx).setDownloadPromptState(1);
            AppSettings.getInstance(ctx).setDownloadPromptTime(System.currentTimeMillis());
            AppSettings.getInstance(ctx).save(ctx);
            b.l.a.PermissionSheetState.noneShown = false;
        }
        return result;
    }
}
