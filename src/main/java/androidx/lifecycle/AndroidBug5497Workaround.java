/*
 * Tracks whether the soft keyboard is shown for one activity, as a lifecycle observer. While the
 * activity is resumed, a global layout listener on the decor view compares the visible window
 * frame with the root view's height. It tells the listener only when the shown or hidden state
 * flips. ON_RESUME adds the listener and ON_PAUSE removes it, so nothing is reported while paused.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the screen's content for the soft keyboard: when less than 85% of the root view's height
 * stays visible, the keyboard counts as shown. The listener hears each change.
 */
public class AndroidBug5497Workaround implements LifecycleObserver {
    public interface KeyboardListener {
        void onKeyboardVisibilityChanged(boolean keyboardVisible);
    }

    private final Activity activity;
    private KeyboardListener listener;
    /**
     * Starts false, so a layout with the keyboard hidden reports nothing; the first report comes
     * the first time the keyboard is seen as shown.
     */
    private boolean visible;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View root = activity.findViewById(android.R.id.content);
            // A root height of 0 means there has been no real layout yet, so no decision is made
            // from it.
            if (root == null || root.getRootView().getHeight() == 0) {
                return;
            }
            Rect frame = new Rect();
            root.getWindowVisibleDisplayFrame(frame);
            // With a root height of 2000 the threshold is 1700: a visible frame of 1200 counts as
            // shown, and one of 1900 as hidden.
            boolean shown = frame.height() < root.getRootView().getHeight() * 0.85f;
            // Repeated layouts in the same state stay silent; only a flip updates visible and
            // notifies.
            if (shown != visible) {
                visible = shown;
                if (listener != null) {
                    listener.onKeyboardVisibilityChanged(shown);
                }
            }
        }
    };

    public AndroidBug5497Workaround(Activity activity) {
        this.activity = activity;
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Removal needs the same listener instance that onResume added, which the final field
        // guarantees.
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}
