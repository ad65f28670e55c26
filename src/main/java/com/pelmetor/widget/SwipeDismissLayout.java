/*
 * Hosts a single child that the user drags to the right and then releases, so it either springs
 * back or slides fully off, and reports the start, the dismissal and the spring-back to a
 * DismissListener. Touch handling follows the intercept-then-touch pattern: onInterceptTouchEvent
 * claims a mostly horizontal move past the touch slop, onTouchEvent feeds each move to dragBy,
 * which scrolls the content to negative scrollX values, and a release calls finishSwipe.
 * finishSwipe and showPeek start an OverScroller that computeScroll applies frame by frame, and
 * the listener callbacks for a finished dismissal or a first return to the open position fire
 * there. The first time the window gains focus, the child slides in from the right.
 */
package com.pelmetor.widget;

import android.widget.OverScroller;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.pelmetor.widget.Resources.Attr;
import com.pelmetor.widget.Resources.Style;
import com.pelmetor.widget.Resources.Styleable;

public class SwipeDismissLayout extends FrameLayout {

    /**
     * Dismiss callback.
     */
    public interface DismissListener {
        /**
         * Called when an initial swipe of the view has begun.
         *
         * @param view The view
         */
        void onSwipeStarted(View view);

        /**
         * Called when a swipe is completed successfully.
         *
         * @param view The view
         */
        void onDismissed(View view);

        /**
         * Called the first time the view settles back in its open position.
         *
         * @param view The view
         */
        void onSwipeCanceled(View view);
    }

    // Cached ViewConfiguration and system-wide constant values
    private int touchSlop;

    /**
     * Animates scrollX for settling, dismissing and the peek; whether it is still running also
     * decides if a new press catches a moving child.
     */
    private OverScroller scroller;

    // Flags
    private boolean dragging;
    /**
     * Pointer whose movement drives the drag; -1 when no pointer is tracked.
     */
    private int activePointerId = -1;
    /**
     * Last position of the active pointer. During a drag lastX follows each applied step; before
     * that it stays at the press point, so movement builds up toward the slop.
     */
    private int lastX, lastY;

    /**
     * Set on the first window focus gain and never cleared here, so the peek plays once per
     * instance.
     */
    private boolean windowFocused;
    /**
     * onSwipeCanceled is reported at most once, the first time the scroller reaches the open
     * position.
     */
    private boolean openPending = true;
    /**
     * True until onSwipeStarted has been reported for the current drag; up and cancel set it
     * again.
     */
    private boolean closePending = true;

    // Listener to call when the user makes a decision
    private DismissListener dismissListener;

    /**
     * A drag stops this many pixels short of the child's full width; only the release animation
     * carries the child all the way off.
     */
    private int swipeOutEdge = 36;
    /**
     * Fraction of the child's width a release has to pass to dismiss instead of springing back.
     */
    private float swipeThreshold = .5f;

    public SwipeDismissLayout(final Context context, final AttributeSet attrs) {
        // Uses the theme attribute for this widget's style as the default style.
        this(context, attrs, Attr.SwipeDismissLayoutStyle);
    }

    public SwipeDismissLayout(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Style resource used when neither the attrs nor the theme's style attribute supply a
        // value.
        readAttributes(attrs, defStyle, Style.DefaultSwipeDismissLayoutStyle);

    }

    private void dragBy(final int dx) {
        // Reports the swipe start on the first step of each drag; without a listener the flag
        // stays set and nothing is reported.
        if (closePending) {
            if (dismissListener != null) {
                closePending = false;
                dismissListener.onSwipeStarted(this);
            }
        }
        final int canvasLeft = getScrollX();
        int deltaX = dx;
        // A positive scrollX would move the child left of its resting place, so the step is cut
        // short to land at 0.
        if (canvasLeft + deltaX >= 0) {
            // no scroll after the layout
            deltaX = -canvasLeft;
        }
        final int maxScroll = getChildAt(0).getWidth() - swipeOutEdge;
        // Example: a 400 px child with swipeOutEdge 36 gives maxScroll 364, so scrollX stops at
        // -364.
        if (canvasLeft + deltaX <= -maxScroll) {
            // no scroll beyond the maximum swipe
            deltaX = -maxScroll - canvasLeft;
        }
        scrollBy(deltaX, 0);
    }

    private void readAttributes(AttributeSet attrs, int defStyle, int style) {
        final ViewConfiguration viewConfig = ViewConfiguration.get(getContext());
        touchSlop = viewConfig.getScaledTouchSlop();
        scroller = new OverScroller(getContext());

        TypedArray ta = getContext().obtainStyledAttributes(attrs, Styleable.SwipeDismissLayout, defStyle, style);
        swipeOutEdge = ta.getDimensionPixelSize(Styleable.SwipeDismissLayout_swipeOutEdge, swipeOutEdge);
        swipeThreshold = ta.getFloat(Styleable.SwipeDismissLayout_swipeThreshold, swipeThreshold);
        ta.recycle();
    }

    private void handlePointerUp(MotionEvent event) {
        // Index of the pointer that went up, taken from the action's pointer-index bits.
        final int actionIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = event.getPointerId(actionIndex);
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = actionIndex == 0 ? 1 : 0;
            lastX = (int)event.getX(newPointerIndex);
            lastY = (int)event.getY(newPointerIndex);
            activePointerId = event.getPointerId(newPointerIndex);
        }
    }

    private void finishSwipe() {
        final int scrollX = getScrollX();
        // Example: a 400 px child and threshold 0.5 give 200, so a release at scrollX -150 springs
        // back to 0 and one at -250 slides on to -400.
        final int swipeThreshold = (int)(getChildAt(0).getWidth() * this.swipeThreshold);
        final int openedX = 0;
        final int closedX = -getChildAt(0).getWidth();

        if (scrollX > -swipeThreshold) {
            // A running animation is dropped so startScroll begins from the current position; both
            // directions take 450 ms.
            scroller.abortAnimation();
            scroller.startScroll(scrollX, 0, openedX - scrollX, 0, 450);
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            scroller.abortAnimation();
            scroller.startScroll(scrollX, 0, closedX - scrollX, 0, 450);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void showPeek() {
        // Jumps to where only 5 px of the child remain in view, then animates back to 0 over 450
        // ms so the child slides in from the right; reaching 0 also fires onSwipeCanceled if it is
        // still pending.
        final int openedX = -getChildAt(0).getWidth() + 5;
        scrollTo(openedX, 0);
        scroller.abortAnimation();
        scroller.startScroll(openedX, 0, 0 - openedX, 0, 450);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void addView(final View child) {
        // Each addView overload refuses a second child, since the swipe code reads only child 0.
        if (getChildCount() > 0) {
            throw new IllegalStateException("ScrollView can host only one direct child");
        }

        super.addView(child);
    }

    @Override
    public void addView(final View child, int index) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("ScrollView can host only one direct child");
        }

        super.addView(child, index);
    }

    @Override
    public void addView(final View child, int index, final ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("ScrollView can host only one direct child");
        }

        super.addView(child, index, params);
    }

    @Override
    public void addView(final View child, final ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("ScrollView can host only one direct child");
        }

        super.addView(child, params);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            final int oldX = scroller.getCurrX();
            scrollTo(oldX, 0);
            // At or past the full child width the child is off screen: the listener gets
            // onDismissed and no further frame is requested.
            if (oldX <= -getChildAt(0).getWidth()) {
                // Swipe completed. Notify and stop animation
                if (dismissListener != null) {
                    dismissListener.onDismissed(this);
                }
                scroller.abortAnimation();
            } else {
                // Keep on drawing until the animation has finished.
                if (oldX >= 0 && openPending) {
                    openPending = false;
                    if (dismissListener != null) {
                        dismissListener.onSwipeCanceled(this);
                    }
                }
                // Asks for another frame until the scroller reports it is finished.
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        // With no child there is nothing to swipe, so events stay with the children's normal path.
        if (getChildCount() == 0) {
            return false;
        }

        boolean intercepted = false;
        final int action = event.getAction();
        // Once dragging, moves are taken over without checking the slop again.
        if (action == MotionEvent.ACTION_MOVE && dragging) {
            intercepted = true;
        } else {
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    final int x = (int)event.getX();
                    final int y = (int)event.getY();
                    lastX = x;
                    lastY = y;
                    activePointerId = event.getPointerId(0);
                    // A press while the scroller still runs counts as a drag, so the user can
                    // catch a child that is settling.
                    dragging = scroller.isFinished() ? false : true;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (activePointerId == -1) {
                        break;
                    }
                    final int pointerIndex = event.findPointerIndex(activePointerId);
                    if (pointerIndex == -1) {
                        break;
                    }
                    final int x = (int)event.getX(pointerIndex);
                    final int y = (int)event.getY(pointerIndex);
                    final int dx = Math.abs(x - lastX);
                    final int dy = Math.abs(y - lastY);
                    // Starts a drag only for a horizontal move past the slop that is larger than
                    // the vertical one, and stops the parent from taking over the stream.
                    if (dx > touchSlop && dx > dy) {
                        dragging = true;
                        lastX = x;
                        lastY = y;

                        final ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    handlePointerUp(event);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // The gesture has ended, so the drag state is cleared for the next press.
                    dragging = false;
                    activePointerId = -1;
                    break;
                }
            }
            // Returning true hands the rest of the gesture to onTouchEvent.
            intercepted = dragging;
        }

        return intercepted;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getChildCount() == 0) {
                    return false;
                }
                // Same rule as in onInterceptTouchEvent for catching a moving child; the animation
                // is then aborted so the finger takes over at the current scroll position.
                dragging = scroller.isFinished() ? false : true;
                if (dragging) {
                    // Initiate a drag here. Make sure we don't let scroll
                    // events go through or our parents will steal the scroll.
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }

                // Stop any scrolling animation that might be running
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                final int x = (int)event.getX();
                final int y = (int)event.getY();
                lastX = x;
                lastY = y;
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                final int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    break;
                }
                final int x2 = (int)event.getX(pointerIndex);
                // Positive when the finger moves left; the negative values passed to dragBy move
                // the child right.
                int deltaX = lastX - x2;
                if (dragging || Math.abs(deltaX) > touchSlop) {
                    if (!dragging) {
                        final ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        dragging = true;
                        // The slop is taken off the first step so the child does not jump by the
                        // distance covered before the drag began: a 30 px move to the right with
                        // slop 8 scrolls by -22.
                        if (deltaX > 0) {
                            deltaX -= touchSlop;
                        } else {
                            deltaX += touchSlop;
                        }
                    }

                    // scroll the content of the view
                    if (dragging) {
                        // lastX advances only once dragging; until then deltaX is measured from
                        // the press point.
                        lastX = x2;
                        dragBy(deltaX);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A new finger becomes the active pointer and the reference x.
                final int actionIndex = event.getActionIndex();
                final int actionX = (int)event.getX(actionIndex);
                lastX = actionX;
                activePointerId = event.getPointerId(actionIndex);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Release: finishSwipe settles the child open or closed, and the next drag reports
                // onSwipeStarted again.
                if (dragging) {
                    // Let the next drag report its start again
                    closePending = true;
                    dragging = false;
                    activePointerId = -1;
                    finishSwipe();
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Let the next drag report its start again
                    closePending = true;
                    dragging = false;
                    activePointerId = -1;
                    finishSwipe();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                // After handlePointerUp picks the active pointer, lastX follows it so the next
                // move is measured from there.
                final int pointerIndex2 = event.findPointerIndex(activePointerId);
                final int x3 = (int)event.getX(pointerIndex2);
                lastX = x3;
                break;
        }
        // Always consumes the event, so the whole gesture keeps arriving here.
        return true;
    }

    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Plays the peek only on the first focus gain.
        if (hasWindowFocus && !windowFocused) {
            windowFocused = true;
            showPeek();
        }
    }

    public void setOnDismissListener(final DismissListener dismissListener) {
        // Replaces any earlier listener; null stops the callbacks.
        this.dismissListener = dismissListener;
    }
}
