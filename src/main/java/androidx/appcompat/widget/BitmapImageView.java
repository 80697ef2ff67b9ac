/*
 * Keeps an image view from drawing a missing or recycled bitmap. setImageDrawable remembers the
 * last bitmap drawable it accepted, and onDraw checks that bitmap again before each draw.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class BitmapImageView extends AppCompatImageView {

    /**
     * Set only for a BitmapDrawable whose bitmap was usable when assigned, and null otherwise;
     * with no initializer, a value set while the superclass constructor runs is kept.
     */
    private BitmapDrawable bitmapDrawable;

    public BitmapImageView(Context context) {
        super(context);
    }

    public BitmapImageView(Context context,AttributeSet attributeSet) {
        super(context,attributeSet);
    }

    public BitmapImageView(Context context,AttributeSet attributeSet,int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    private static boolean isBitmapEmpty(BitmapDrawable bitmapDrawable) {
        Bitmap bitmap = bitmapDrawable.getBitmap();
        return (bitmap == null || bitmap.isRecycled());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // If the bitmap was recycled after assignment, the drawable is cleared and this pass draws
        // nothing, since drawing a recycled bitmap throws.
        if (bitmapDrawable != null && isBitmapEmpty(bitmapDrawable)) {
            setImageDrawable(null);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A bitmap drawable with no bitmap or a recycled one reaches ImageView as null.
        if (drawable instanceof BitmapDrawable) {
            bitmapDrawable = (BitmapDrawable) drawable;
            if (isBitmapEmpty(bitmapDrawable)) {
                bitmapDrawable = null;
                drawable = null;
            }
        } else {
            bitmapDrawable = null;
        }

        super.setImageDrawable(drawable);
    }
}
