package browser.app.main.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Theme colours and icons tinted for a light or a dark toolbar.
 */
public final class ThemeUtils {

	private ThemeUtils() {
	}

	/**
	 * The colour a theme attribute of the context's theme names, or black when it names none.
	 */
	public static int getThemeColor(Context context, int attr) {
		TypedArray array = context.obtainStyledAttributes(new int[]{attr});
		try {
			return array.getColor(0, 0xff000000);
		} finally {
			array.recycle();
		}
	}

	public static int getPrimaryColor(Context context) {
		return getThemeColor(context, androidx.appcompat.R.attr.colorPrimary);
	}

	/**
	 * Icons are white on a dark toolbar and dark grey on a light one.
	 */
	private static int getIconColor(boolean dark) {
		return dark ? 0xffffffff : 0xff424242;
	}

	public static int getHintColor(boolean dark) {
		return dark ? 0xffbdbdbd : 0xff757575;
	}

	public static Drawable getThemedDrawable(Context context, int res, boolean dark) {
		Drawable drawable = ContextCompat.getDrawable(context, res).mutate();
		drawable.setColorFilter(getIconColor(dark), PorterDuff.Mode.SRC_IN);
		return drawable;
	}

	public static Bitmap getThemedBitmap(Context context, int res, boolean dark) {
		Drawable drawable = getThemedDrawable(context, res, dark);
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
