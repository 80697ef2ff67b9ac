/*
 * Base for bottom-sheet prompts that ask the user to allow something. Subclasses supply the type,
 * texts, icon, grant action and dismiss handling. show builds the sheet from one layout, wires the
 * allow and close buttons, and sends a stats event when the sheet appears and on each button
 * press. A static flag stops a second sheet, of any subclass, from opening while one is up.
 * onDismissed runs only when the sheet closes without the allow button having been pressed.
 */
package app.share.dialog;

import app.download.task.AppUtils;
import app.download.task.StatsReporter;
import app.res.AdLayoutIds;
import app.res.AdResourceIds;
import app.res.LicenseChecker;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import text.codec.core.StringDecoder;

abstract public class BasePermissionDialog {
    /**
     * Set by the allow button, and read by the dismiss listener to skip onDismissed. It is per
     * instance and is never reset.
     */
    private boolean userAllowed;
    /**
     * Static, so it is shared by every subclass. It is true from a successful show until a cancel,
     * dismiss or button press clears it.
     */
    private static boolean sShowing;

    abstract public String getType();

    abstract public void grant(Context ctx);

    abstract public int getIconRes();

    abstract public String getAllowText(Context ctx);

    abstract public String getSubtitle(Context ctx);

    abstract public String getTitle(Context ctx);

    abstract public void onDismissed(Context ctx);

    public boolean show(final Context ctx) {
        if (sShowing) {
            return false;
        }
        final BottomSheetDialog dialog = new BottomSheetDialog(ctx);
        View view = LayoutInflater.from(ctx).inflate(AdLayoutIds.layout_bottom_dialog_ui, null);
        ImageView iconView = (ImageView) view.findViewById(AdResourceIds.bottom_ui_icon);
        iconView.setImageResource(getIconRes());
        TextView txtView = (TextView) view.findViewById(AdResourceIds.bottom_ui_title);
        txtView.setText(getTitle(ctx));
        // The title colour changes only when sync is enabled; otherwise the layout's colour stays.
        if (AppUtils.isSyncEnabled(ctx)) {
            txtView.setTextColor(Color.parseColor(StringDecoder.decode("")));
        }
        txtView = (TextView) view.findViewById(AdResourceIds.bottom_ui_desc);
        txtView.setText(getSubtitle(ctx));
        Button button = (Button) view.findViewById(AdResourceIds.bottom_ui_allow);
        button.setText(getAllowText(ctx));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before cancel, because cancelling leads to the dismiss listener,
                // which reads this flag to decide whether to call onDismissed.
                userAllowed = true;
                grant(ctx);
                StatsReporter.sendEvent(ctx, getType(), StringDecoder.decode(""));
                dialog.cancel();
                sShowing = false;
            }
        });
        view.findViewById(AdResourceIds.bottom_ui_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.sendEvent(ctx, getType(), StringDecoder.decode(""));
                dialog.cancel();
                sShowing = false;
            }
        });
        // Clearing the flag in both the cancel and the dismiss listener also covers the back key
        // and outside taps, which skip the button handlers.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                sShowing = false;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                sShowing = false;
                if (!userAllowed) {
                    onDismissed(ctx);
                }
            }
        });
        dialog.setContentView(view);
        // The sheet's behaviour is attached to the parent view that BottomSheetDialog creates, so
        // this lookup only works after setContentView.
        View parent = (View) view.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // Measuring with 0 in both directions means UNSPECIFIED, which gives the content's natural
        // height. Using that as the peek height lets the whole content show.
        view.measure(0, 0);
        behavior.setPeekHeight(view.getMeasuredHeight());
        // 3 is BottomSheetBehavior.STATE_EXPANDED.
        behavior.setState(3);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(layoutParams);
        try {
            dialog.getWindow().getAttributes().windowAnimations = LicenseChecker.BottomDialogUiTheme;
            dialog.show();
            // The flag is set only after show returns. If anything is thrown, the flag is cleared
            // and false is returned instead.
            sShowing = true;
            StatsReporter.sendEvent(ctx, getType(), StringDecoder.decode(""));
            return true;
        } catch (Exception | Error e) {
            e.printStackTrace();
            sShowing = false;
        }
        return false;
    }


}
