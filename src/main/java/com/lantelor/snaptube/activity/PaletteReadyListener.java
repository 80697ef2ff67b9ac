/*
 * Takes a generated palette and derives an opaque color from its vibrant swatch, with the stored
 * color as fallback. It then starts a 300-length WindowColorAnimation on the toolbar layout that
 * blends this color with the activity's primary color.
 */
package com.lantelor.snaptube.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.view.animation.Animation;

import app.download.task.AppUtils;

import androidx.palette.graphics.Palette;

class PaletteReadyListener implements Palette.PaletteAsyncListener {

    final BrowserActivity browser;
    final int color;
    final Drawable drawable;

    PaletteReadyListener(BrowserActivity browser, int color, Drawable drawable) {
        this.browser = browser;
        this.color = color;
        this.drawable = drawable;
    }

    @Override
    public void onGenerated(Palette palette) {
        int color = palette.getVibrantColor(this.color);
        color = Color.argb(0xFF, Color.red(color), Color.green(color), Color.blue(color)); // we want opaque color
        // Blended with the stored color at weight 0.25 when the left drawer is off or the color is
        // dark; only a light color with the left drawer on stays unblended.
        if (!browser.useLeftDrawer || AppUtils.isDarkColor(color)) {
            color = AppUtils.blendColors(this.color, color, 0.25f);
        }

        final Window window = browser.getWindow();
        if (!browser.useLeftDrawer) {
            // Without the left drawer, the window background is set to opaque black before
            // animating.
            window.setBackgroundDrawable(new ColorDrawable(0xFF000000));
        }

        BrowserActivity.chooseTabColor(browser, browser.primaryColor, this.color);
        BrowserActivity.chooseTabColor(browser, color, this.color);

        final Animation animation = new WindowColorAnimation(this, color, window);
        animation.setDuration(300);
        browser.toolbarLayout.startAnimation(animation);

    }
}
