/*
 * Shows a bottom dialog built from the tips layout at 0.4 dim, and hands view binding to
 * TipsViewCallback. That callback and the item click listener reach back into this object for the
 * dialog and its two shared listeners.
 */
package app.ui.share;

import app.res.AdLayoutIds;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import me.shaohui.bottomdialog.BottomDialog;

import app.report.ErrorReporter;

public class ShareDialog {

    BottomDialog dialog;

    /**
     * Bound to bottom_layout so a tap there does nothing, while the surrounding tips view
     * dismisses the dialog.
     */
    View.OnClickListener noopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is null until show() has run, so a click before that is ignored.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    public void show(final FragmentActivity activity, final Class<?> targetActivity, final String title, final boolean recordEnabled, final String url) {
        this.dialog = BottomDialog.create(activity.getSupportFragmentManager());
        this.dialog.setLayoutRes(AdLayoutIds.common_youtube_tips);
        this.dialog.setDimAmount(0.4F);
        this.dialog.setViewListener(new TipsViewCallback(this, recordEnabled, activity, url, title, targetActivity));
        // A failing show is printed and reported instead of being passed on to the caller.
        try {
            this.dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(activity, e);
        }
    }
}
