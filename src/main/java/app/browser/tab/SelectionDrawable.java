/*
 * A two-layer transition from transparent to the theme's selected background. It remembers whether
 * it is selected, so repeated start or reverse calls do not restart the animation.
 */
package app.browser.tab;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lantelor.snaptube.R;

import browser.app.main.utils.ThemeUtils;

public class SelectionDrawable extends TransitionDrawable {

    /**
     * Becomes true after startTransition and false after reverseTransition, whether or not an
     * animation ran.
     */
    private boolean selected;

    public SelectionDrawable(@NonNull Context context) {
        super(new Drawable[]{
                new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)),
                new ColorDrawable(ThemeUtils.getThemeColor(context, R.attr.selectedBackground))
        });
    }

    @Override
    public void reverseTransition(int duration) {
        // Animates back only from the selected state, so two calls in a row run one reverse
        // animation.
        if (selected) {
            super.reverseTransition(duration);
        }
        selected = false;
    }

    @Override
    public void startTransition(int durationMillis) {
        if (!selected) {
            super.startTransition(durationMillis);
        }
        selected = true;
    }

}
