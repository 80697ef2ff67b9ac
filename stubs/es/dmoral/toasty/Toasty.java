// Stand-in for the Toasty library (published outside the registry): a plain toast on a rounded background in the
// given colour, with the icon to the left of the text when one is given.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {

    public static Toast custom(Context context, CharSequence message, Drawable icon, int tintColor, int duration,
                               boolean withIcon, boolean shouldTint) {
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(0xFFFFFFFF);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(pad);
        background.setColor(shouldTint && Config.tintIcon ? tintColor : 0xFF323232);
        text.setBackground(background);
        if (withIcon && icon != null) {
            text.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            text.setCompoundDrawablePadding(pad / 2);
        }
        Toast toast = new Toast(context);
        toast.setView(text);
        toast.setDuration(duration);
        return toast;
    }

    /** The app-wide options: whether toasts take the colour they are given. */
    public static class Config {
        private static final Config instance = new Config();
        private static boolean tintIcon = true;
        private boolean pendingTint = true;

        public static Config getInstance() {
            return instance;
        }

        public Config tintIcon(boolean tint) {
            pendingTint = tint;
            return this;
        }

        public void apply() {
            tintIcon = pendingTint;
        }
    }
}
