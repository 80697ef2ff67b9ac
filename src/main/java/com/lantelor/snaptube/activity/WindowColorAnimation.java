/*
 * Animation started by PaletteReadyListener. On each frame it blends its target color with the
 * activity's current primary color and stores the result as the new primary color. In left-drawer
 * mode it recolors tabsBackground and posts the window update to the main handler; otherwise it
 * tints the listener's drawable when one exists.
 */
package com.lantelor.snaptube.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import app.browser.tab.MainThreadHandler;
import app.download.task.AppUtils;

class WindowColorAnimation extends Animation {

    final PaletteReadyListener paletteListener;
    final int color;
    final Window window;

    WindowColorAnimation(PaletteReadyListener paletteListener, int color, Window window) {
        this.paletteListener = paletteListener;
        this.color = color;
        this.window = window;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final int animatedColor = AppUtils.blendColors(color, paletteListener.browser.primaryColor, interpolatedTime);
        if (paletteListener.browser.useLeftDrawer) {
            paletteListener.browser.tabsBackground.setColor(animatedColor);
            MainThreadHandler.mainHandler.post(new WindowBackgroundRunnable(this));
        } else {
            Drawable drawable = paletteListener.drawable;
            if (drawable != null) {
                drawable.setColorFilter(animatedColor, PorterDuff.Mode.SRC_IN);
            }
        }
        // primaryColor is overwritten on every frame, so each next frame blends against the
        // previous result rather than the starting color.
        paletteListener.browser.primaryColor = animatedColor;
    }
}
