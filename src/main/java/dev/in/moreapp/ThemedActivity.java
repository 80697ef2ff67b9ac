/*
 * Base screen that fixes the setup order for themed subclasses. onCreate first calls readIntent,
 * then asks isNightMode and applies the dark or light theme, navigation bar color and status bar
 * style. Only after that does it inflate getLayoutId and call initViews, so subclass views are
 * created under the chosen theme.
 */
package dev.in.moreapp;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import moreapps.lib.core.R;
import moreapps.lib.core.helper.StatusBarHelper;
import moreapps.lib.core.log.LogUtil;

public abstract class ThemedActivity extends AppCompatActivity {

    /**
     * This holds the value of isNightMode taken in onCreate right after readIntent.
     */
    protected boolean isNightTheme = false;

    private void applyNavigationBarColor(AppCompatActivity activity, int navigationBarColor) {
        Window window = activity.getWindow();
        // The navigation bar color can only be set from Lollipop on; older versions keep the
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(navigationBarColor);
        }
    }

    public abstract int getLayoutId();

    /**
     * This runs before the theme, layout and views exist, so it may only read data; isNightMode is
     * read right after it and can depend on it.
     */
    public abstract void readIntent();

    public abstract void initViews();

    public abstract boolean isNightMode();

    // true clears the light navigation bar flag, false sets it
    protected void setLightSystemBars(AppCompatActivity activity, boolean lightSystemBars) {
        try {
            // The light navigation bar flag exists from Android O and makes the bar's icons draw
            // dark. onCreate passes isNightTheme, so a night screen clears it for its #141414 bar
            // and a day screen sets it for its white bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                View view = activity.getWindow().getDecorView();
                int systemUiVisibility = view.getSystemUiVisibility();
                if (lightSystemBars) {
                    systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                } else {
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
                view.setSystemUiVisibility(systemUiVisibility);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        isNightTheme = isNightMode();
        LogUtil.log("mIsNight=" + isNightTheme);
        if (isNightTheme) {
            applyNavigationBarColor(this, Color.parseColor("#141414"));
            // The theme must be set before setContentView so that the inflated layout uses it.
            setTheme(R.style.DarkTheme);
            StatusBarHelper.setDarkStatusBar(this);
        } else {
            setTheme(R.style.LightTheme);
            applyNavigationBarColor(this, Color.parseColor("#ffffff"));
            // When the light status bar cannot be applied, the status bar is colored black
            // instead.
            if (!StatusBarHelper.setLightStatusBar(this)) {
                StatusBarHelper.setStatusBarColor(this, Color.BLACK);
            }
        }
        setLightSystemBars(this, isNightTheme);
        setContentView(getLayoutId());
        initViews();
    }
}
