/*
 * Activity base that counts live instances in a static field and, on API 21 and up, can switch the
 * window to transparent edge-to-edge system bars.
 */
package android.supprot.design.widget.app;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.supprot.design.widget.ColorResources;
import android.view.View;
import android.view.Window;

public abstract class StatusBarActivity extends LocaleActivity {

    /**
     * Shared by all subclasses. It is incremented before super.onCreate and decremented after
     * super.onDestroy, so it counts instances that are created but not yet destroyed.
     */
    public static int activeCount;

    protected void setTransparentBars(boolean stable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // New flags are OR-ed onto the current visibility, so flags that are already set stay
            // on.
            int flags = window.getDecorView().getSystemUiVisibility();

            flags |= (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) |
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE) |
                    (View.SYSTEM_UI_FLAG_IMMERSIVE);

            // The light status bar flag is added only when stable is true and the API level is 23
            // or higher.
            if (stable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

            window.getDecorView().setSystemUiVisibility(flags);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(getResources().getColor(ColorResources.color_nav));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ++activeCount;
        AppEnvironment.getInstance().init(getApplication());
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Sets a default navigation bar colour; setTransparentBars later overwrites it with
            // color_nav.
            getWindow().setNavigationBarColor(0x22000000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        --activeCount;
    }
}
