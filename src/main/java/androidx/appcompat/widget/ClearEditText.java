package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ClearEditText extends AppCompatEditText {
    private Drawable clearIcon;

    public ClearEditText(Context context) {
        super(context);
        initClearIcon();
    }

    public ClearEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initClearIcon();
    }

    public ClearEditText(Context context, AttributeSet attributeSet,int defStyleAttr) {
        super(context, attributeSet,defStyleAttr);
        initClearIcon();
    }

    private void initClearIcon() {
        // Get the clear icon.
        // The clear icon is the one to the end of the text box.
        clearIcon = getCompoundDrawablesRelative()[2];

        // Check the value of text and update the clear icon, accordingly.
        updateClearIcon(getText());
    }

    private  void updateClearIcon(CharSequence text) {
        if (clearIcon != null) {
            boolean visible = text != null && text.length() > 0;

            // Keep the existing drawable values
            setCompoundDrawables(getCompoundDrawables()[0],
                    getCompoundDrawables()[1],
                    visible ? clearIcon : null,
                    getCompoundDrawables()[3]
            );
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        updateClearIcon(text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float touchX = event.getX();
            float touchY = event.getY();

            // Calculate the boundary for the icon
            // Only the right side of the EditText is considered
            int drawableEndX = this.getWidth() - this.getPaddingRight();
            int drawableEndY = this.getHeight() - this.getPaddingBottom();

            boolean isClearIconTouched = clearIcon != null &&
                    touchX < drawableEndX &&
                    touchX > drawableEndX - clearIcon.getIntrinsicWidth() &&
                    touchY < drawableEndY &&
                    touchY > drawableEndY - clearIcon.getIntrinsicHeight()
                    ? true : false;

            if (isClearIconTouched) {
                setText("");
            }

        }
        return super.onTouchEvent(event);
    }
}
