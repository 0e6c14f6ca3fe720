/*
 * Sends every touch to a GestureDetector and turns flings into four callbacks. The larger of the
 * horizontal and vertical travel picks the axis; the fling then counts only if both its travel and
 * its speed along that axis reach 100, in raw pixels and pixels per second. Subclasses supply the
 * four actions.
 */
package app.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for the positions screen's sliding panels: a fling right, left or up calls the
 * matching method, a fling down dismisses the panel.
 */
public abstract class SwipeGestureListener implements View.OnTouchListener {

    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector detector;

    public SwipeGestureListener(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the rest of the gesture reach the detector;
                // returning false would end the gesture, and no fling would be reported.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The start event can be null when the detector did not see the down; no swipe is
                // reported then.
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // For example, dx 150 and dy -80 is horizontal; with a velocityX of 300 it calls
                // onSwipeRight. Equal travel on both axes counts as vertical.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (Math.abs(dx) < SWIPE_DISTANCE || Math.abs(velocityX) < SWIPE_VELOCITY) {
                        return false;
                    }
                    if (dx > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                } else {
                    if (Math.abs(dy) < SWIPE_DISTANCE || Math.abs(velocityY) < SWIPE_VELOCITY) {
                        return false;
                    }
                    // Screen y grows downward, so a positive dy is a fling down, which dismisses.
                    if (dy > 0) {
                        onDismiss();
                    } else {
                        onSwipeUp();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public abstract void onSwipeRight();

    public abstract void onSwipeLeft();

    public abstract void onSwipeUp();

    public abstract void onDismiss();
}
