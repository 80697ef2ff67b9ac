/*
 * A DrawerLayout whose measurement forces both incoming specs to EXACTLY at their given sizes.
 * This lets it be placed where a parent passes AT_MOST or UNSPECIFIED specs.
 */
package com.lantelor.snaptube.five.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

public class FixedDrawerLayout extends DrawerLayout {

    public FixedDrawerLayout(Context context) {
        super(context);
    }

    public FixedDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always measure with EXACTLY specs of the given sizes
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The size is kept but the mode is replaced. For example, AT_MOST 1080 becomes EXACTLY
        // 1080, and UNSPECIFIED with size 0 becomes EXACTLY 0, because DrawerLayout rejects
        // non-exact specs.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
