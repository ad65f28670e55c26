/*
 * A FrameLayout that wraps an AbsListView and turns horizontal drags over a list row into moves of
 * that row's SwipeableItemLayout. onInterceptTouchEvent watches events headed for the list and
 * claims the gesture once a horizontal move beyond the touch slop is one the row can scroll by.
 * onTouchEvent then feeds each horizontal delta to the row and settles it on up or cancel. Both
 * handlers share the pointer, position and swiping fields, and listView must be set (from the
 * listId attribute at inflate, or through setContentView) before any touch arrives.
 */
package com.pelmetor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

public class SwipeableLayout extends FrameLayout {

    /**
     * Resource id of the list child, or 0 when the attribute is absent, in which case
     * onFinishInflate does no lookup.
     */
    private int listResId;
    /**
     * Id of the view inside each row that does the swiping; 0 means the row view itself is used.
     */
    private int itemResId;

    private AbsListView listView;

    /**
     * True from the moment a horizontal drag is recognised until up or cancel; while set, moves
     * are intercepted without further checks.
     */
    private boolean swiping;

    /**
     * Adapter position under the last down, which may be AdapterView.INVALID_POSITION.
     */
    private int touchedPosition;
    /**
     * Position of the row last moved by swipeItem; -1 means none yet, and getItemView then gets a
     * negative child index, so resetItem finds no view and does nothing.
     */
    private int swipedPosition = -1;

    /**
     * Last applied coordinates of the active pointer; deltas are measured from them, so they move
     * forward only when a move is applied.
     */
    private int lastX;
    private int lastY;
    private int activePointerId;
    private int touchSlop;

    public SwipeableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public SwipeableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    /**
     * Maps an adapter position to the on-screen child by subtracting the first visible position,
     * e.g. position 12 with 10 first visible gives child index 2. A row off screen yields null,
     * which every caller's instanceof check skips.
     */
    private View getItemView(int position) {
        int firstVisible = listView.getFirstVisiblePosition();
        int childIndex = position - firstVisible;
        View child = listView.getChildAt(childIndex);

        if (itemResId != 0 && child != null) {
            child = child.findViewById(itemResId);
        }

        return child;
    }

    private void loadAttributes(AttributeSet attrs) {
        // The slop is scaled for the screen density and is the distance a finger must travel
        // before a drag counts.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SwipeableLayout);
        listResId = a.getResourceId(R.styleable.SwipeableLayout_listId, 0);
        itemResId = a.getResourceId(R.styleable.SwipeableLayout_swipeableItemId, 0);
        // The TypedArray must be recycled after both ids are read, since it is returned to a
        // shared pool.
        a.recycle();
    }

    private void handlePointerUp(MotionEvent event) {
        // Extracts the index of the lifted pointer from the action bits.
        final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int pointerId = event.getPointerId(pointerIndex);

        // Only when the active pointer lifts is another taken over: index 0 hands off to 1, any
        // other to 0; lastX and lastY are reset to the new pointer so the next delta does not
        // jump.
        if (pointerId == activePointerId) {
            // Take another pointer as active touch point
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastX = (int) event.getX(newPointerIndex);
            lastY = (int) event.getY(newPointerIndex);
            activePointerId = event.getPointerId(newPointerIndex);
        }
    }

    /**
     * A swipe needs a valid position whose item view is a SwipeableItemLayout that reports it can
     * scroll by dx in that direction.
     */
    private boolean canSwipe(int position, int dx) {
        if (position == AdapterView.INVALID_POSITION) {
            return false;
        }

        View child = getItemView(position);

        if (child instanceof SwipeableItemLayout) {
            return ((SwipeableItemLayout) child).canScrollBy(dx);
        }

        return false;
    }

    private void swipeItem(int dx) {
        View child = getItemView(touchedPosition);

        if (child instanceof SwipeableItemLayout) {
            ((SwipeableItemLayout) child).moveContent(dx, true);
            // Recording the position lets the next down on a different row hide this row's
            // buttons.
            swipedPosition = touchedPosition;
        }
    }

    private void closeItem(int position) {
        View child = getItemView(position);

        if (child instanceof SwipeableItemLayout) {
            ((SwipeableItemLayout) child).settle();
        }
    }

    private void resetItem(int position) {
        View child = getItemView(position);

        if (child instanceof SwipeableItemLayout) {
            ((SwipeableItemLayout) child).hideButtons();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Resolved here because findViewById only finds the list once the children are inflated.
        if (listResId != 0) {
            setContentView(listResId);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        // Compared against the unmasked action, so only a plain move short-circuits; once swiping,
        // the gesture stays claimed.
        if (action == MotionEvent.ACTION_MOVE && swiping) {
            return true;
        }

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                final int x = (int) event.getX();
                final int y = (int) event.getY();
                lastX = x;
                lastY = y;
                activePointerId = event.getPointerId(0);

                // Records which row the gesture started on; every later swipe, settle and reset
                // call targets this position.
                touchedPosition = listView.pointToPosition(lastX, lastY);

                // Touching a different row hides the buttons of the previously swiped one, while
                // touching the same row leaves it open.
                if (touchedPosition != swipedPosition) {
                    resetItem(swipedPosition);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    break;
                }

                final int findPointerIndex = event.findPointerIndex(activePointerId);
                if (findPointerIndex == -1) {
                    break;
                }

                final int x1 = (int) event.getX(findPointerIndex);
                final int y1 = (int) event.getY(findPointerIndex);
                final int dx = x1 - lastX;
                final int xDiff = Math.abs(dx);
                final int yDiff = Math.abs(y1 - lastY);

                // A drag becomes a swipe only if it passes the slop, is more horizontal than
                // vertical, and the row can scroll that way; e.g. slop 8, dx -12, dy 5 starts a
                // swipe if the row accepts -12.
                if (xDiff > touchSlop && xDiff > yDiff && canSwipe(touchedPosition, dx)) {
                    swiping = true;
                    lastX = x1;
                    lastY = y1;

                    ViewParent parent = getParent();
                    if (parent != null) {
                        // Stops ancestors from taking the gesture away once the swipe starts.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                swiping = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                break;

            default:
                break;
        }

        // Returning true sends the rest of the gesture to onTouchEvent, and the list receives a
        // cancel instead.
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Uses the masked action so pointer down and up events match their cases.
        final int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // With no children the down is declined, so this layout receives no further events
                // of the gesture.
                if (getChildCount() == 0) {
                    return false;
                }

                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }

                lastX = (int) event.getX();
                lastY = (int) event.getY();
                activePointerId = event.getPointerId(0);
                break;

            case MotionEvent.ACTION_MOVE:
                final int findPointerIndex = event.findPointerIndex(activePointerId);
                if (findPointerIndex == -1) {
                    break;
                }

                final int x = (int) event.getX(findPointerIndex);
                int dx = x - lastX;

                // The first move past the slop starts the swipe and subtracts the slop so content
                // follows only the travel beyond it: slop 8 and dx 20 gives 12, dx -20 gives -12.
                if (!swiping && Math.abs(dx) > touchSlop) {
                    // Disallow List Scroll
                    parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }

                    swiping = true;
                    dx = dx > 0 ? dx - touchSlop : dx + touchSlop;
                }

                if (swiping) {
                    // lastX advances only when a move is applied, so small moves before the swipe
                    // starts add up until they pass the slop.
                    lastX = x;

                    swipeItem(dx);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                // Refreshes lastX from whichever pointer is active after the hand-off.
                lastX = (int) event.getX(event.findPointerIndex(activePointerId));
                break;

            case MotionEvent.ACTION_UP:
                if (swiping) {
                    swiping = false;
                    activePointerId = MotionEvent.INVALID_POINTER_ID;

                    // On release the row settles from wherever the drag left it.
                    closeItem(touchedPosition);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    activePointerId = MotionEvent.INVALID_POINTER_ID;

                    closeItem(touchedPosition);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger becomes the active pointer; only lastX is refreshed because this
                // handler uses horizontal deltas only.
                final int pointerIndex = event.getActionIndex();
                lastX = (int) event.getX(pointerIndex);
                activePointerId = event.getPointerId(pointerIndex);
                break;
        }

        // Every event is consumed so the whole gesture keeps coming here.
        return true;
    }

    /**
     * Sets a new content view.
     *
     * @param listResId resource id
     */
    public void setContentView(int listResId) {
        // Looks the id up among this layout's descendants and casts the result to AbsListView.
        setContentView((AbsListView) findViewById(listResId));
    }

    /**
     * Sets a new content view.
     *
     * @param contentView list widget
     */
    public void setContentView(AbsListView contentView) {
        listView = contentView;
    }
}
