/*
 * Turns raw touch events into three gesture kinds and reports them to a GestureListener: vertical
 * swipes on the left or right half of the screen, horizontal swipes, and taps. onTouchEvent routes
 * down, move and up/cancel events to handleTouchDown, handleTouchMove and handleTouchUp. These
 * share the down point, the side flags and the gesture flags. A down event must come first, since
 * it records the origin and clears the flags the later steps read. Once a gesture is classed as
 * vertical or horizontal, the other kind is refused until the next down.
 */
package com.ixleria.media.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.ixleria.media.ui.helper.DisplayHelper;

public class ControllerView extends RelativeLayout {

    // Which half of the screen the current gesture started on
    private boolean startedOnLeft = false;
    private boolean startedOnRight = false;

    private boolean gestureTriggered = false;
    private boolean seeking = false;

    private boolean leftGesture = false;
    private boolean rightGesture = false;

    /**
     * Y of the last down event, or -1 once a move or up has been handled; onTouchEvent uses it to
     * drop gestures that begin near the top edge.
     */
    private float lastY = -1;
    private DisplayHelper screenInfo;
    private DisplayMetrics metrics;

    // Minimum travel, in pixels, before a vertical or horizontal swipe is recognised
    private static float verticalSlop = 0;
    /**
     * Both slops are static, so all instances share them; initView in each instance writes the
     * same density-scaled value.
     */
    private static float horizontalSlop = 0;

    /**
     * Origin of the current measurement: set on down and moved to the current point after each
     * vertical step, but never during a horizontal swipe.
     */
    private float downX = 0, downY = 0;

    private GestureListener gestureListener;

    // Gesture states: 0 = vertical swipe on the left half, 1 = vertical swipe on the right half,
    // 2 = horizontal swipe or tap
    public interface GestureListener {
        void onSingleTap(int gestureState);
        void onGestureScroll(int gestureState, float distanceX, float distanceY);
        void onGestureEnd(int gestureState);
    }

    public ControllerView(Context context) {
        super(context);
        initView();
    }

    public ControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        screenInfo = DisplayHelper.getInstance(getContext().getApplicationContext());
        metrics = screenInfo.getMetrics();
        // 10 dp in pixels: at density 2.0 a swipe must travel more than 20 px before it counts.
        verticalSlop = 10 * metrics.density;
        horizontalSlop = 10 * metrics.density;
        // Clickable matters here: onTouchEvent only handles events while isClickable() is true.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
    }

    private void handleTouchDown(float x, float y) {
        int width = screenInfo.getScreenWidth();
        downX = x;
        downY = y;

        leftGesture = false;
        rightGesture = false;
        seeking = false;
        startedOnLeft = false;
        startedOnRight = false;

        // width / 2 is integer division. With width 1080, a touch at x 540 counts as left and one
        // at 541 as right. With an odd width of 1081, a touch at x 540.5 lies between 540 and 541
        // and sets neither flag, so its vertical swipes report nothing.
        if (downX <= width / 2) {
            startedOnLeft = true;
        } else if (downX >= (width - (width / 2))) {
            startedOnRight = true;
        }
    }

    private void handleTouchMove(float x, float y) {
        // Travel distance
        float deltaX = x - downX;
        float deltaY = y - downY;

        float absDeltaX = Math.abs(deltaX);
        float absDeltaY = Math.abs(deltaY);

        // Check if it is either a vertical or a horizontal scrolling
        if (absDeltaY > verticalSlop &&
                (absDeltaY > absDeltaX || leftGesture || rightGesture) && !seeking) {

            // Vertical branch: travel is past the slop, it is either dominant or already locked in
            // as vertical, and seeking is off. Resetting the origin after each callback makes the
            // deltas incremental. With a 20 px slop, a move from (100,500) to (105,530) reports
            // deltaY 30, and the next report needs another 20 px from (105,530).
            if (startedOnLeft) {
                leftGesture = true;
                if (gestureListener != null) {
                    gestureListener.onGestureScroll(0, deltaX, deltaY);
                }
                gestureTriggered = true;
                // Reset position
                downX = x;
                downY = y;
            }
            if (startedOnRight) {
                rightGesture = true;
                if (gestureListener != null) {
                    gestureListener.onGestureScroll(1, deltaX, deltaY);
                }
                gestureTriggered = true;
                // Reset position
                downX = x;
                downY = y;
            }
        } else if (absDeltaX > horizontalSlop && (absDeltaX >= absDeltaY || seeking) &&
                !leftGesture && !rightGesture) {
            // Horizontal branch: the origin is not reset, so deltaX is the total travel since
            // touch down. Once seeking is set, this branch stays chosen even if vertical travel
            // later dominates.
            seeking = true;
            if (gestureListener != null) {
                gestureListener.onGestureScroll(2, deltaX, deltaY);
            }
            gestureTriggered = true;
        }
    }

    private void handleTouchUp(float x, float y) {
        // A triggered gesture ends with the state its move steps locked in. Anything else,
        // including a drag that never passed a slop, counts as a tap, which is always sent with
        // state 2.
        if (gestureTriggered) {
            if (gestureListener != null) {
                if (leftGesture) {
                    gestureListener.onGestureEnd(0);
                } else if (rightGesture) {
                    gestureListener.onGestureEnd(1);
                } else if (seeking) {
                    gestureListener.onGestureEnd(2);
                }
            }
        } else {
            if (gestureListener != null) {
                gestureListener.onSingleTap(2);
            }
        }
        // Side flags are cleared here on every up or cancel, and again in handleTouchDown.
        gestureTriggered = false;
        startedOnLeft = false;
        startedOnRight = false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isClickable()) {
            // A down always starts a new gesture and records its Y for the top-edge check below.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastY = event.getY();
                handleTouchDown(event.getX(), event.getY());
            } else if (lastY >= 0 && lastY < 10) {
                // Ignore gestures that started within the top 10 pixels of the view
                return false;
            } else {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Clearing lastY on the first move means the top-edge check applies only to
                    // gestures that started there; a gesture that started lower is handled to its
                    // end.
                    lastY = -1;
                    handleTouchMove(event.getX(), event.getY());
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    handleTouchUp(event.getX(), event.getY());
                    lastY = -1;
                }
            }
            // Every event handled while clickable is consumed, so this view keeps receiving the
            // rest of the gesture.
            return true;
        }
        return false;
    }

    public void setGestureListener(GestureListener gestureLisenter) {
        this.gestureListener = gestureLisenter;
    }
}
