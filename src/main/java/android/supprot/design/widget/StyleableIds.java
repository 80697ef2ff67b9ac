package android.supprot.design.widget;

import com.lantelor.snaptube.R;

/**
 * Aliases R.styleable entries the same way StringResources aliases R.string ids.
 */
public final class StyleableIds {
    public static final int[] ProgressView = R.styleable.ProgressView;
    public static final int ProgressView_pv_corner = R.styleable.ProgressView_pv_corner;
    public static final int ProgressView_pv_progress_color = R.styleable.ProgressView_pv_progress_color;
}
