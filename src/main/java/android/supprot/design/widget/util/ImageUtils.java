/*
 * Sets an image resource, and if decoding runs out of memory it clears the view instead of
 * crashing.
 */
package android.supprot.design.widget.util;

import android.widget.ImageView;

public class ImageUtils {

    public static void setImageResourceSafely(ImageView imageView, int resId) {
        if (imageView == null) {
            return;
        }
        try {
            imageView.setImageResource(resId);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Clears both the resource and the bitmap so the view holds no image.
            imageView.setImageResource(0);
            imageView.setImageBitmap(null);
        }
    }
}
