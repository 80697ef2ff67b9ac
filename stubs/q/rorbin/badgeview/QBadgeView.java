// Stand-in for the badge library the browser screen uses on its bottom menu items (not served by the registry): a small round count shown at a corner of the target view.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class QBadgeView extends TextView {

    public QBadgeView(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    /**
     * Shows the badge inside the target, which must be a FrameLayout-like container.
     */
    public QBadgeView bindTarget(View target) {
        if (getParent() != target && target instanceof ViewGroup) {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            int size = (int) (16 * getResources().getDisplayMetrics().density);
            ((ViewGroup) target).addView(this, new FrameLayout.LayoutParams(size, size));
        }
        return this;
    }

    public QBadgeView setBadgeGravity(int gravity) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = gravity;
            setLayoutParams(params);
        }
        return this;
    }

    /**
     * Moves the badge in from its corner; the offsets are pixels unless dp is true.
     */
    public QBadgeView setGravityOffset(float offsetX, float offsetY, boolean dp) {
        float scale = dp ? getResources().getDisplayMetrics().density : 1f;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frame = (FrameLayout.LayoutParams) params;
            frame.leftMargin = frame.rightMargin = (int) (offsetX * scale);
            frame.topMargin = frame.bottomMargin = (int) (offsetY * scale);
            setLayoutParams(frame);
        }
        return this;
    }

    /**
     * A count above 0 shows the badge with the number; 0 hides it.
     */
    public QBadgeView setBadgeNumber(int number) {
        setText(String.valueOf(number));
        setVisibility(number > 0 ? VISIBLE : GONE);
        return this;
    }
}
