package android.supprot.design.widgit.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image that keeps its proportions as it scales to the width it is given. */
public class ScalingImageView extends AppCompatImageView {
    public ScalingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
