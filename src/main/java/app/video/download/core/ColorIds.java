/*
 * Republishes two color resource ids as constants of this package.
 */
package app.video.download.core;

import com.lantelor.snaptube.R;

/** color ids */
public final class ColorIds {
    public static final int corner_alertdialog_dark = R.color.corner_alertdialog_dark;
    public static final int white = R.color.white;
}
