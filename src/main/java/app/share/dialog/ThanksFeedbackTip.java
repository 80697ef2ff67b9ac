/*
 * Fills the BasePermissionDialog hooks with a thank-you message: a check-circle icon, the platform
 * OK text as the allow label, and feedback title and subtitle strings. grant and onDismissed are
 * empty, so this subclass adds no action of its own when the user confirms or dismisses.
 */
package app.share.dialog;

import app.res.AppInfo;
import app.res.DrawableIds;

import text.codec.core.StringDecoder;

import android.content.Context;

public class ThanksFeedbackTip extends BasePermissionDialog {
    @Override
    public String getType() {
        return StringDecoder.decode("");
    }

    /**
     * Nothing is requested here; the override exists only because the base class declares grant.
     */
    @Override
    public void grant(Context context) {
    }

    @Override
    public int getIconRes() {
        return DrawableIds.ic_baseline_check_circle_24;
    }

    @Override
    public String getAllowText(Context context) {
        return context.getString(android.R.string.ok);
    }

    @Override
    public String getSubtitle(Context context) {
        return context.getString(AppInfo.thx_feedback_tip);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(AppInfo.thx_feedback_title);
    }

    @Override
    public void onDismissed(Context context) {
    }
}
