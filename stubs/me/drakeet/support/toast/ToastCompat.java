// Stand-in for ToastCompat (the Android 7.1 toast crash workaround), which the registry does not serve.
package me.drakeet.support.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastCompat {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
