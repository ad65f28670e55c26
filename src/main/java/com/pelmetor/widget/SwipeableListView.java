/*
 * A ListView that handles row swiping itself instead of relying on a wrapping layout.
 * dispatchTouchEvent sees every event first: it records the down point and row, starts a swipe
 * once a move is horizontal past the slop but vertical under it, and hides the buttons of a
 * previously swiped row. While swiping, onTouchEvent passes horizontal deltas to the row's
 * SwipeableItemLayout, sends the list one synthetic cancel so its own press handling stops, and
 * settles the row on up or cancel.
 */
package com.pelmetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class SwipeableListView extends ListView {

    private boolean swiping = false;
    /**
     * Set once the synthetic cancel has been sent, so each swipe sends exactly one; cleared on up
     * or cancel.
     */
    private boolean cancelSent = false;

    private int touchSlop;

    private int touchedPosition;
    /**
     * -1 means no row has been swiped yet.
     */
    private int swipedPosition = -1;

    /**
     * downX is moved to the latest x after each applied move so deltas are incremental, while
     * downY stays at the down point for the vertical check.
     */
    private int downX;
    private int downY;

    public SwipeableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
    }

    private void swipeItem(int dx) {
        // Child index is the adapter position minus the first visible position; rows off screen
        // give null and are skipped.
        View child = getChildAt(touchedPosition - getFirstVisiblePosition());

        if (child instanceof SwipeableItemLayout) {
            ((SwipeableItemLayout) child).moveContent(dx, true);
            swipedPosition = touchedPosition;
        }
    }

    private void cancelTouch(MotionEvent event) {
        // Copies the event, turns it into a cancel that keeps the pointer index bits, and passes
        // it through this class's onTouchEvent, whose switch has no cancel case, so it reaches
        // ListView's own handling; it never passes through dispatchTouchEvent, so it does not end
        // the swipe.
        MotionEvent cancelEvent = MotionEvent.obtain(event);
        cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
        onTouchEvent(cancelEvent);
        cancelSent = true;
    }

    private void closeItem(int position) {
        View child = getChildAt(position - getFirstVisiblePosition());

        if (child instanceof SwipeableItemLayout) {
            ((SwipeableItemLayout) child).settle();
        }
    }

    private void resetItem(int position) {
        View child = getChildAt(position - getFirstVisiblePosition());

        if (child instanceof SwipeableItemLayout) {
            ((SwipeableItemLayout) child).hideButtons();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The unmasked action is switched on, so pointer down and up events fall through
        // untouched.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                touchedPosition = pointToPosition(downX, downY);

                if (touchedPosition != swipedPosition) {
                    resetItem(swipedPosition);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (swiping) {
                    break;
                }

                int dx = (int) Math.abs(event.getX() - downX);
                int dy = (int) Math.abs(event.getY() - downY);

                // The swipe starts when the horizontal travel exceeds the slop while the vertical
                // stays below it; downX jumps to the current x so the first delta excludes the
                // slop.
                if (dx > touchSlop && dy < touchSlop) {
                    downX = (int) event.getX();
                    swiping = true;
                }

                // The previously swiped row's buttons are hidden unless this touch is on that same
                // row and has become a swipe.
                if (touchedPosition != swipedPosition) {
                    resetItem(swipedPosition);
                } else if (!swiping) {
                    resetItem(swipedPosition);
                }
                break;

            case MotionEvent.ACTION_UP:
                // A release without a swipe, such as a tap, hides any open row.
                if (!swiping) {
                    resetItem(swipedPosition);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    cancelSent = false;
                    swiping = false;
                    closeItem(touchedPosition);
                }
                break;
        }

        // Every event still reaches ListView, which routes it to onTouchEvent.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final int x = (int) event.getX();

        // Swipe handling applies only while swiping on a valid row; otherwise the list behaves
        // normally.
        if (swiping && touchedPosition != INVALID_POSITION) {
            requestDisallowInterceptTouchEvent(true);

            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    int dx = x - downX;
                    downX = x;

                    if (!cancelSent) {
                        // Cancel list selector
                        cancelTouch(event);
                    }

                    // Returning true keeps ListView from scrolling on moves that swipe the row.
                    swipeItem(dx);
                    return true;

                case MotionEvent.ACTION_UP:
                    // The flag is reset on up or cancel, so the next swipe sends its own cancel again.
                    cancelSent = false;
                    swiping = false;
                    closeItem(touchedPosition);
                    break;
            }
        }

        // All other actions, and all events when not swiping, get the normal ListView handling.
        return super.onTouchEvent(event);
    }
}
