/*
 * Reserves a strip of size pixels after each child of a RecyclerView and paints it translucent
 * black. getItemOffsets makes the room below a row in vertical mode, or to its right in horizontal
 * mode. onDraw fills that same side for every attached child, so the two methods must stay in
 * agreement about which side is used.
 */
package android.supprot.design.widget.ringtone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import android.supprot.design.widget.util.DensityUtils;

/**
 * Draws a thin line after each row of a list laid out by the given manager; orientation 1 is
 * vertical (lines below the rows), 0 horizontal (lines right of them).
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;
    private final boolean vertical;

    public DividerDecoration(Context context, int orientation, LinearLayoutManager layoutManager) {
        // Any orientation other than VERTICAL is treated as horizontal.
        vertical = orientation == LinearLayoutManager.VERTICAL;
        // Half a dp through DensityUtils, with a floor of 1 px so the line never disappears; any
        // dpToPx result below 1 becomes 1.
        size = Math.max(1, DensityUtils.dpToPx(context, 0.5f));
        // ARGB value: black with alpha 0x1F, 31 of 255, about 12% opacity.
        paint.setColor(0x1F000000);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, vertical ? 0 : size, vertical ? size : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The last child gets a line too, drawn inside the space getItemOffsets reserved for it.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (vertical) {
                canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
