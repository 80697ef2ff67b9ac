/*
 * Produces a blurred copy of a bitmap at 40% of its size using the RenderScript blur intrinsic. It
 * returns null if any step throws.
 */
package android.supprot.design.widget.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurUtils {
    public static Bitmap blurBitmap(Context ctx, Bitmap bitmap, float radius) {
        Bitmap outBitmap;
        RenderScript rs = null;
        try {
            // The output is smaller than the input: a 1000x500 bitmap gives a 400x200 result.
            float scale = 0.4f;

            int scaledWidth = Math.round(bitmap.getWidth() * scale);
            int scaledHeight = Math.round(bitmap.getHeight() * scale);

            Bitmap inBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
            // This creates a same-sized destination for the blur so the input allocation is not
            // overwritten.
            outBitmap = Bitmap.createBitmap(inBitmap);

            rs = RenderScript.create(ctx);
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation tmpIn = Allocation.createFromBitmap(rs, inBitmap);
            Allocation tmpOut = Allocation.createFromBitmap(rs, outBitmap);

            // ScriptIntrinsicBlur accepts radii above 0 and up to 25; values outside that range
            // throw, and this method then returns null.
            blurScript.setRadius(radius);
            blurScript.setInput(tmpIn);
            blurScript.forEach(tmpOut);
            tmpOut.copyTo(outBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The RenderScript context is released on both the success path and the failure path.
            if (rs != null) {
                rs.destroy();
            }
        }

        return outBitmap;
    }
}
