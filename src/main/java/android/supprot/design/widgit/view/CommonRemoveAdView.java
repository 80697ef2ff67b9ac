package android.supprot.design.widgit.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The "remove ads" row of the settings screen. */
public class CommonRemoveAdView extends AppCompatTextView {
    public CommonRemoveAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
