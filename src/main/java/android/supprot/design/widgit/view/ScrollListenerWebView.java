package android.supprot.design.widgit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The tab's web view, which the page clients can scroll by a page or to the end.
 */
public class ScrollListenerWebView extends WebView {

	public ScrollListenerWebView(Context context) {
		super(context);
	}

	public ScrollListenerWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void scrollDown() {
		pageDown(false);
	}

	public void scrollUp() {
		pageUp(false);
	}

	public void scrollToEnd() {
		pageDown(true);
	}
}
