// Stand-in for the toast library (not served; its shrunk name is kept): a(...) makes a plain toast;
// a_2 is its config, b() the shared one, a(boolean) sets whether icons are tinted, a() applies it.
package f.a.a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

public final class d_2 {
    private d_2() {
    }

    @SuppressLint("ShowToast")
    public static Toast a(Context context, String message, Drawable icon, int tint, int duration,
            boolean withIcon, boolean shouldTint) {
        return Toast.makeText(context, message, duration);
    }

    public static final class a_2 {
        private static final a_2 CONFIG = new a_2();
        private static boolean tintIcon = true;
        private boolean pendingTint = true;

        public static a_2 b() {
            return CONFIG;
        }

        public a_2 a(boolean tint) {
            pendingTint = tint;
            return this;
        }

        public void a() {
            tintIcon = pendingTint;
        }
    }
}
