/*
 * Makes a view draggable within the screen, between a top placeholder and a bottom navigation bar,
 * by moving it with raw touch coordinates. A GestureDetector catches single taps first and fires
 * the callback. Other events update the stored last touch point and the view's position.
 */
package app.download.task;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class DraggableViewHelper {

    /**
     * Raw screen coordinates of the last point used for a move. They are reset on ACTION_DOWN and
     * after each accepted move.
     */
    private float lastX;
    private float lastY;
    private GestureDetector gestureDetector;

    public static void resetTranslation(View view) {
        if (view != null) {
            view.setTranslationX(0);
            view.setTranslationY(0);
        }
    }

    public interface DragCallback {
        void onDragStart();
    }

    /**
     * Only onSingleTapUp returns true, so the detector reports true only on the up event of a tap,
     * and down and move events pass through to the drag logic.
     */
    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }

    /**
     * Replaces any existing touch listener on the view. The bar and placeholder heights are read
     * on every move, so their current sizes set the limits.
     */
    public void enableDrag(final Context context, final View view, final View bottomNavBar, final View topPlaceholder,  final DragCallback callback) {
        gestureDetector = new GestureDetector(context, new TapGestureListener());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A detected tap consumes the event and calls onDragStart.
                if (gestureDetector.onTouchEvent(event)) {
                    if (callback != null) {
                        callback.onDragStart();
                    }
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // The view moves only when the finger is more than 20 px from the last
                    // accepted point on either axis. Smaller motion builds up until it crosses
                    // that threshold, then is applied at once. For example, lastX 100 and rawX 125
                    // moves the view 25 px.
                    if (Math.abs(lastX - event.getRawX()) > 20 || Math.abs(lastY - event.getRawY()) > 20) {
                        float newX = view.getX() + event.getRawX() - lastX;
                        float newY = view.getY() + event.getRawY() - lastY;
                        if (newX < 1) newX = 1;
                        // Keeps x within [1, screenWidth - width - 1]. With a screen 1080 wide and
                        // a view 200 wide, x is clamped to 1..879.
                        if (newX > AppUtils.getScreenWidth(context) - view.getWidth() - 1) newX = AppUtils.getScreenWidth(context) - view.getWidth() - 1;
                        if (newY < topPlaceholder.getHeight()) newY = topPlaceholder.getHeight();
                        // Keeps the view between the bottom of the top placeholder and 1 px above
                        // the bottom bar.
                        if (newY > AppUtils.getScreenHeight(context) - view.getHeight() - bottomNavBar.getHeight() - 1) newY = AppUtils.getScreenHeight(context) - view.getHeight() - bottomNavBar.getHeight() - 1;
                        view.setX(newX);
                        view.setY(newY);
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                    }
                }
                // Returns false so the view's own onTouchEvent also receives each event that is
                // not a tap.
                return false;
            }
        });
    }
}
