package browser.app.main.utils;

import android.content.Context;

import androidx.core.graphics.ColorUtils;

public final class PreferenceUtils {

	private PreferenceUtils() {
	}

	/**
	 * True when the theme's primary colour is a light one, so the toolbar is drawn white.
	 */
	public static boolean isWhiteToolbarEnabled(Context context) {
		return ColorUtils.calculateLuminance(ThemeUtils.getPrimaryColor(context)) > 0.5;
	}
}
