package android.supprot.design.widget;

import com.lantelor.snaptube.R;

/**
 * Aliases R.color ids the same way StringResources aliases R.string ids.
 */
public final class ColorResources {
    public static final int color_nav = R.color.color_nav;
    public static final int transparent_37_000000_color = R.color.transparent_37_000000_color;
    public static final int transparent_60_white_color = R.color.transparent_60_white_color;
    public static final int transparent_74_black_color = R.color.transparent_74_black_color;
}
