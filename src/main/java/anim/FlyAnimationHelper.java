/*
 * Plays a short animation of a download icon travelling from a given offset toward the centre of a
 * start view while it shrinks, but only when offline use is allowed. A full-screen transparent
 * LinearLayout is added to the window's decor view, and the icon is placed inside it by margins.
 * An 800 ms AnimationSet of two translations and a scale then runs, and when it ends the layout is
 * removed. Exceptions are printed and passed to ErrorReporter.
 */
package anim;

import app.download.task.SettingsManager;
import app.res.DrawableIds;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class FlyAnimationHelper {

    public static void flyTo(Activity activity, View startView, int offsetX, int offsetY) {
        if (!SettingsManager.isOfflineAllowed(activity)) {
            return;
        }
        try {
            final ImageView animImg = new ImageView(activity);
            animImg.setImageResource(DrawableIds.common_ic_anim_download);

            final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            final LinearLayout container = new LinearLayout(activity);
            container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Gives the overlay container the fixed id Integer.MAX_VALUE.
            container.setId(Integer.MAX_VALUE);
            container.setBackgroundResource(android.R.color.transparent);
            decor.addView(container);
            container.addView(animImg);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The icon's resting position inside the overlay is set by these margins, so every
            // translation below is measured from the offset point.
            params.leftMargin = offsetX;
            params.topMargin = offsetY;
            animImg.setLayoutParams(params);
            int[] location = new int[2];
            startView.getLocationInWindow(location);
            // Turns the view's top-left window position into its centre. Example: a view at (100,
            // 400) sized 60x40 gives (130, 420).
            location[0] += startView.getWidth() / 2;
            location[1] += startView.getHeight() / 2;
            // Distance from the icon's start to the target. With offset (20, 20), the example
            // above gives endX 110 and endY 400.
            int endX = location[0] - offsetX;
            int endY = location[1] - offsetY;
            // Both control values come from endX, scaled by -0.2 and truncated toward zero. With
            // endX 110 both are -22, so the first leg pulls away from the target.
            int controlX = (int) (-endX * 0.2);
            int controlY = (int) (-endX * 0.2);
            TranslateAnimation tranAnimation = new TranslateAnimation(0.0f, controlX, 0.0f, controlY);
            tranAnimation.setInterpolator(new AccelerateInterpolator());
            tranAnimation.setRepeatCount(0);
            tranAnimation.setFillAfter(true);

            // The two translations run at the same time and their offsets add. At the start the
            // sum is controlX + 0 = -22; at the end it is -22 + (110 + 22) = 110, so the icon
            // finishes exactly at endX.
            TranslateAnimation moveAnimation = new TranslateAnimation(controlX, endX - controlX, controlY, endY - controlY);
            moveAnimation.setInterpolator(new AccelerateInterpolator());
            moveAnimation.setRepeatCount(0);
            tranAnimation.setFillAfter(true);
            // Shrinks from 80% to 10% around the icon's top-left corner, the default pivot for
            // this constructor.
            ScaleAnimation sca = new ScaleAnimation(0.8f, 0.1f, 0.8f, 0.1f);
            sca.setInterpolator(new LinearInterpolator());
            sca.setRepeatCount(0);
            sca.setFillAfter(true);
            // Passing false lets each child keep its own interpolator, so the translations
            // accelerate while the scale stays linear.
            AnimationSet set = new AnimationSet( false);
            set.setFillAfter(false);
            set.addAnimation(sca);
            set.addAnimation(moveAnimation);
            set.addAnimation(tranAnimation);
            // A duration set on the set applies to all three children.
            set.setDuration(800);
            animImg.startAnimation(set);
            set.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    animImg.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hides the icon and removes the whole overlay, so no transparent layer stays
                    // over the window.
                    animImg.setVisibility(View.GONE);
                    if (decor != null && container != null) {
                        decor.removeView(container);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            app.report.ErrorReporter.getInstance().report(activity, e);
        }
    }
}
