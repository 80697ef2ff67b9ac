/*
 * Creates, styles, shows and sizes AlertDialogs. createDialog and showDialog read the dark/light
 * flag from AppUtils.isSyncEnabled and delegate to the Styled variants. When
 * SettingsManager.isAdsAllowed holds and the dialog has a window, a tinted background is set, the
 * dialog is shown and its width is capped at the smaller of the dialog_max_size dimension and the
 * screen width minus padding on both sides. If that styled path fails, the error is reported and
 * the dialog is shown plainly unless it is already visible.
 */
package app.download.task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.video.download.core.ColorIds;
import app.video.download.core.DimenIds;
import app.res.DrawableIds;
import app.report.ErrorReporter;
import text.codec.core.StringDecoder;

public class DialogUtils {
    /**
     * Cached screen dimensions; getScreenSize returns them only when both are positive and
     * otherwise queries the display.
     */
    public static int cachedWidth;
    public static int cachedHeight;

    public static int dimenToPx(Context context, int resId) {
        // getDimension yields a float pixel value, which is rounded to the nearest int, e.g. 12.6
        // becomes 13.
        return Math.round(context.getResources().getDimension(resId));
    }

    private static Drawable dialogBackground(Context activity, boolean syncEnabled) {
        Drawable bg = ContextCompat.getDrawable(activity, DrawableIds.bg_alertdialog_white);
        // mutate gives this drawable its own state, so the tint below does not change other users
        // of the same resource drawable.
        bg.mutate();
        // A true flag tints the background with the dark corner colour; false tints it white.
        int color = ContextCompat.getColor(activity, syncEnabled ? ColorIds.corner_alertdialog_dark : ColorIds.white);
        DrawableCompat.setTint(bg, color);
        return bg;
    }

    public static AlertDialog createDialog(Context activity, AlertDialog.Builder builder) {
        return createDialogStyled(activity, builder, AppUtils.isSyncEnabled(activity));
    }

    public static AlertDialog createDialogStyled(Context activity, AlertDialog.Builder builder, boolean syncEnabled) {
        AlertDialog dialog = builder.create();
        showDialogStyled(activity, dialog, syncEnabled);
        return dialog;
    }

    public static void sizeDialog(Context activity, Dialog dialog) {
        if (dialog == null) {
            return;
        }

        int maxW = dimenToPx(activity, DimenIds.dialog_max_size);
        int p = dimenToPx(activity, DimenIds.dialog_padding);
        // Example: a screen 1080 px wide with 24 px padding gives 1032, so a max of 1200 is
        // reduced to 1032 while a max of 900 is kept.
        int w = getScreenSize(activity)[0] - p * 2;
        if (maxW > w) {
            maxW = w;
        }

        Window window = dialog.getWindow();
        if (window != null) {
            // -2 is WRAP_CONTENT, so only the width is fixed and the height follows the content.
            window.setLayout(maxW, -2);
        }
    }

    public static void showDialog(Context activity, AlertDialog dialog) {
        showDialogStyled(activity, dialog, AppUtils.isSyncEnabled(activity));
    }

    public static void showDialogStyled(Context activity, AlertDialog dialog, boolean syncEnabled) {
        if (dialog == null) {
            return;
        }

        // A dialog already on screen is left alone, so repeated calls neither restyle nor re-show
        // it.
        if (!dialog.isShowing()) {
            if (SettingsManager.isAdsAllowed(activity) && dialog.getWindow() != null) {
                try {
                    Drawable bgDark = dialogBackground(activity, syncEnabled);
                    dialog.getWindow().setBackgroundDrawable(bgDark);
                    dialog.show();
                    // Resized after show() so that the width applies to the window as displayed.
                    sizeDialog(activity, dialog);
                    return;
                } catch (Exception e) {
                    ErrorReporter.getInstance().report(activity, e);
                    // If the exception came after show(), the dialog is already visible and is not
                    // shown again; otherwise the plain show below runs.
                    if (dialog.isShowing()) return;
                }
            }
            dialog.show();
        }
    }

    public static int[] getScreenSize(Context context) {
        if (cachedWidth > 0 && cachedHeight > 0) {
            return new int[] { cachedWidth, cachedHeight };
        }
        // When the cache is empty the display is queried on every call; the result is not written
        // back to the cached fields.
        Display defaultDisplay = ((WindowManager) context.getSystemService(StringDecoder.decode(""))).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        return new int[]{point.x, point.y};
    }
}
