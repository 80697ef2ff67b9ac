package android.supprot.design.widgit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * The address and search field. It tells a listener when a touch is about to give it focus, and
 * lets its owner filter the suggestions on demand.
 */
public class CommonSearchView extends AppCompatAutoCompleteTextView {
	private OnPreFocusListener preFocusListener;

	public CommonSearchView(Context context) {
		super(context);
	}

	public CommonSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnPreFocusListener(OnPreFocusListener listener) {
		this.preFocusListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && !hasFocus() && preFocusListener != null) {
			preFocusListener.onPreFocus();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Filters the suggestions for the text, as typing a key would.
	 */
	public void filter(CharSequence text, int keyCode) {
		performFiltering(text, keyCode);
	}

	public interface OnPreFocusListener {
		void onPreFocus();
	}
}
