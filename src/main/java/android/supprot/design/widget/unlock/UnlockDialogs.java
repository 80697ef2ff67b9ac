/*
 * Static builders for the unlock flow's dialogs: loading, unlock choice, load failed, retry and
 * success. Each builder inflates its own layout in the light AlertDialog theme and wires the
 * buttons. The choice, failed and retry dialogs wrap the caller's listener, so it runs only while
 * the activity is not finishing, and then the dialog is dismissed. The loading dialog gets a
 * LoadingSpinner that cycles through the frame animation for its total length, turns the icon by
 * half, and restarts the frames when the turn ends, until the dialog is dismissed.
 */
package android.supprot.design.widget.unlock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.supprot.design.widget.AdManager;
import android.supprot.design.widget.DesignWidgetIds;
import android.supprot.design.widget.DownloadDirs;
import android.supprot.design.widget.DrawableResources;
import android.supprot.design.widget.LayoutIds;
import android.supprot.design.widget.StringResources;
import android.supprot.design.widget.TransitionResources;
import android.supprot.design.widget.app.AppEnvironment;
import android.supprot.design.widget.analytics.EventLogger;
import android.transition.Scene;
import android.transition.TransitionInflater;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class UnlockDialogs {

    // Alternates the frame animation with a half turn of the icon while the dialog is showing.
    private static class LoadingSpinner implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener,
            Runnable, Animation.AnimationListener {

        final AnimationDrawable frames;

        /**
         * Sum of all frame durations; for example, three frames of 100 ms each give 300 ms before
         * each half turn.
         */
        final long duration;

        /**
         * Turns 0 to 180 degrees around the icon centre over 400 ms. Fill-after holds the end pose
         * until startSpinning clears it.
         */
        final RotateAnimation rotateAnimation;

        final Dialog dialog;

        /**
         * Looked up on the first show, when the dialog's views exist.
         */
        ImageView iconView;

        private LoadingSpinner(Dialog dialog) {
            this.dialog = dialog;
            // Registers itself as both the show listener and the dismiss listener. The dialog's
            // references keep it alive after showLoadingDialog discards it.
            dialog.setOnDismissListener(this);
            dialog.setOnShowListener(this);
            // The cast requires anim_loading_frame to be an animation-list drawable.
            frames = (AnimationDrawable) dialog.getContext().getDrawable(DrawableResources.anim_loading_frame);
            duration = computeDuration();
            rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(400L);
            rotateAnimation.setAnimationListener(this);
            rotateAnimation.setRepeatCount(0);
            rotateAnimation.setFillAfter(true);
        }

        private long computeDuration() {
            long duration = 0;
            for (int i = 0; i < frames.getNumberOfFrames(); ++i) {
                duration += frames.getDuration(i);
            }
            return duration;
        }

        /**
         * One cycle: clear the held rotation, start the frames, and post run to begin the half
         * turn once the frames' total duration has passed.
         */
        private void startSpinning() {
            iconView.clearAnimation();
            frames.start();
            AppEnvironment.getInstance().postDelayed(this, duration);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            frames.stop();
            startSpinning();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // A run that was already posted is not cancelled here; run checks isShowing and does
            // nothing after dismissal.
            iconView.setImageDrawable(null);
            frames.stop();
        }

        @Override
        public void onShow(DialogInterface dialog) {
            if (iconView == null) {
                iconView = (ImageView) this.dialog.findViewById(DesignWidgetIds.icon);
            }

            iconView.setImageDrawable(frames);
            startSpinning();
        }

        @Override
        public void run() {
            if (dialog.isShowing() && iconView != null) {
                iconView.clearAnimation();
                iconView.startAnimation(rotateAnimation);
            }
        }
    }

    /**
     * Not cancelable, so back presses and outside touches do not close it. The dialog is only
     * built; AdUnlockController shows it.
     */
    public static Dialog showLoadingDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, DownloadDirs.AlertDialogLight);
        builder.setView(LayoutIds.dialog_unlock_loading);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        new LoadingSpinner(dialog);
        return dialog;
    }

    /**
     * entry 0 and entry 1 choose which event label set is logged; any other value logs no
     * AdManager event. builder.show inflates the views at once, so the findViewById calls below
     * find them.
     */
    public static void showUnlockDialog(final Activity activity, boolean isVip, int entry, boolean limitedMode, final View.OnClickListener onClickListener) {
        EventLogger.logEventValue("RingtoneUnlockWindow", "UnlockWindow");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, DownloadDirs.AlertDialogLight);
        builder.setView(LayoutIds.dialog_vip);
        AlertDialog dialog = builder.show();
        if (entry == 0) {
            AdManager.logEvent(activity, "Categories_解锁弹窗", "展示");
        } else if (entry == 1) {
            AdManager.logEvent(activity, "Popular_解锁弹窗", "展示");
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order: the caller's listener runs first, then the dialog is dismissed, then an
                // event is logged by button id. The close view, and any other view, logs the close
                // label.
                if (activity.isFinishing()) {
                    return;
                }
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                dialog.dismiss();
                if (v.getId() == DesignWidgetIds.btn_iab) {
                    if (entry == 0) {
                        AdManager.logEvent(activity, "Categories_解锁弹窗", "JoinPro");
                    } else if (entry == 1) {
                        AdManager.logEvent(activity, "Popular_解锁弹窗", "JoinPro");
                    }
                } else if (v.getId() == DesignWidgetIds.btn_watch_ad) {
                    if (entry == 0) {
                        AdManager.logEvent(activity, "Categories_解锁弹窗", "看广告");
                    } else if (entry == 1) {
                        AdManager.logEvent(activity, "Popular_解锁弹窗", "看广告");
                    }
                } else {
                    if (entry == 0) {
                        AdManager.logEvent(activity, "Categories_解锁弹窗", "关闭");
                    } else if (entry == 1) {
                        AdManager.logEvent(activity, "Popular_解锁弹窗", "关闭");
                    }
                }
            }
        };
        // When AdManager.listener reports not premium, the purchase row is hidden; with no
        // listener it stays as the layout defines it.
        if (AdManager.listener != null) {
            if (!AdManager.listener.isPremium()) {
                View rl_iab_layout = dialog.findViewById(DesignWidgetIds.rl_iab_layout);
                rl_iab_layout.setVisibility(View.GONE);
            }
        }
        final TextView iab_button = (TextView) dialog.findViewById(DesignWidgetIds.btn_iab);
        iab_button.setText(activity.getString(StringResources.ringtone_join_pro, ""));
        iab_button.setOnClickListener(clickListener);

        View watchVideoButton = dialog.findViewById(DesignWidgetIds.btn_watch_ad);
        watchVideoButton.setOnClickListener(clickListener);
        View close = dialog.findViewById(DesignWidgetIds.close);
        close.setOnClickListener(clickListener);

        // Posted 100 ms later on the button's queue, so the dialog has been laid out before the
        // scene change. On API 19 and up, image_root switches to the dialog_vip_scene2 layout. The
        // icon's rotation is set to 80 and the animation turns it by -80, so it settles at 0 net
        // with an overshoot, and fill-after holds it there.
        iab_button.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                RelativeLayout image_root = (RelativeLayout) dialog.findViewById(DesignWidgetIds.image_root);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Scene scene2 = new Scene(image_root, (ViewGroup) image_root.findViewById(DesignWidgetIds.container));
                    Scene scene3 = Scene.getSceneForLayout(image_root, LayoutIds.dialog_vip_scene2, activity);
                    TransitionManager transitionManager = TransitionInflater.from(activity).inflateTransitionManager(TransitionResources.scene3_transition_manager, image_root);
                    transitionManager.transitionTo(scene3);
                }
                View iconImage = dialog.findViewById(DesignWidgetIds.image);
                iconImage.setRotation(80);
                RotateAnimation rotateAnimation = new RotateAnimation(0, -80, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setInterpolator(new OvershootInterpolator());
                rotateAnimation.setDuration(600L);
                rotateAnimation.setFillAfter(true);
                iconImage.setAnimation(rotateAnimation);
            }
        }, 100);
    }

    /**
     * The purchase button is visible only when AdManager.listener reports premium; with no
     * listener the layout default stays. The purchase, retry and close views share one wrapper
     * that calls the caller's listener and then dismisses the dialog.
     */
    public static void showFailedDialog(final Activity activity, final View.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, DownloadDirs.AlertDialogLight);
        builder.setView(LayoutIds.dialog_unlock_failed);

        final AlertDialog dialog = builder.create();
        dialog.show();
        View.OnClickListener clickListener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.isFinishing()) {
                    return;
                }
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                dialog.dismiss();
            }
        };
        TextView iab_button = (TextView) dialog.findViewById(DesignWidgetIds.btn_iab);
        if (AdManager.listener != null) {
            iab_button.setVisibility(AdManager.listener.isPremium() ? View.VISIBLE : View.GONE);
        }

        iab_button.setText(activity.getString(StringResources.ringtone_join_pro, ""));
        iab_button.setOnClickListener(clickListener1);

        View retry_button = dialog.findViewById(DesignWidgetIds.btn_watch_ad);
        retry_button.setOnClickListener(clickListener1);

        View close = dialog.findViewById(DesignWidgetIds.close);
        close.setOnClickListener(clickListener1);
    }

    public static void showRetryDialog(final Activity activity, final DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, DownloadDirs.AlertDialogLight);
        builder.setView(LayoutIds.dialog_unlock_retry);

        final AlertDialog dialog = builder.create();
        dialog.show();
        View.OnClickListener clickListener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.isFinishing()) {
                    return;
                }
                // Only the retry view calls the caller, with which set to 0; cancel just dismisses
                // the dialog.
                if (v.getId() == DesignWidgetIds.tv_retry) {
                    if (clickListener != null) {
                        clickListener.onClick(dialog, 0);
                    }
                }
                dialog.dismiss();
            }
        };
        View retry = dialog.findViewById(DesignWidgetIds.tv_retry);
        retry.setOnClickListener(clickListener1);

        View cancel = dialog.findViewById(DesignWidgetIds.cancel);
        cancel.setOnClickListener(clickListener1);
    }

    /**
     * Not cancelable, so only the close view ends it. That view dismisses the dialog first and
     * then calls the listener with which set to 0, with no check on whether the activity is
     * finishing.
     */
    public static void showSuccessDialog(Context context, final DialogInterface.OnClickListener clickListener) {
        EventLogger.logEventValue("RingtoneUnlockWindow", "UnlockSuccess");
        AlertDialog.Builder builder = new AlertDialog.Builder(context, DownloadDirs.AlertDialogLight);
        builder.setView(LayoutIds.dialog_unlock_success);
        builder.setCancelable(false);

        final AlertDialog shown = builder.show();
        View close = shown.findViewById(DesignWidgetIds.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shown.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(shown, 0);
                }
            }
        });
    }
}
