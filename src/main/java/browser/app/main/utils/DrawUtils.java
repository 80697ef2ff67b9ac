/*
 * Draws the tab-count badge into a new bitmap of the given size. The outline is a rounded
 * rectangle stroked in the colour, and the count is written bold in the same colour, centred both
 * ways.
 */
package browser.app.main.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * The tab-count badge drawn on the toolbar's tabs button.
 */
public final class DrawUtils {

	private DrawUtils() {
	}

	/**
	 * A rounded square outline with the number centred in it.
	 */
	public static Bitmap createNumberBitmap(int count, int width, int height, int color, int radius) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		// Stroke scales with the width, one twelfth and never under 1 px: a 48 px badge gets a 4
		// px stroke.
		paint.setStrokeWidth(Math.max(1, width / 12f));
		// A stroke straddles its path, so the rectangle is inset by the stroke width to keep the
		// outline inside the bitmap.
		float inset = paint.getStrokeWidth();
		canvas.drawRoundRect(new RectF(inset, inset, width - inset, height - inset), radius, radius, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(height / 2f);
		String text = String.valueOf(count);
		// ascent is negative, so this moves the baseline down by half the text's height to centre
		// it vertically on height / 2.
		float y = height / 2f - (paint.descent() + paint.ascent()) / 2f;
		canvas.drawText(text, width / 2f, y, paint);
		return bitmap;
	}
}
