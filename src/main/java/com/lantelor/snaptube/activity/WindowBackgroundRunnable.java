/*
 * Posted to the main handler on each left-drawer animation frame to set the window background to
 * the activity's tabsBackground drawable.
 */
package com.lantelor.snaptube.activity;

class WindowBackgroundRunnable implements Runnable {

    final WindowColorAnimation animation;

    WindowBackgroundRunnable(WindowColorAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void run() {
        animation.window.setBackgroundDrawable(animation.paletteListener.browser.tabsBackground);
    }
}
