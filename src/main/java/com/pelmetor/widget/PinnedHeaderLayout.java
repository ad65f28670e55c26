/*
 * A two-child container that lays a header (child 0) above a scrollable view (child 1) and scrolls
 * itself by up to scrollRange. At full scroll, only the pinned view's height plus the top window
 * inset of the header is left on screen. onInterceptTouchEvent decides whether the layout or a
 * child takes a vertical move, and onTouchEvent moves the layout through scrollContent. When the
 * layout reaches an end, simulateTouch or simulateFling hands the rest of the gesture to the
 * scrollable child as synthetic events. Flings run on an OverScroller stepped in computeScroll,
 * which passes leftover velocity on the same way. These paths share lastTouchY, activePointerId,
 * dragging and the fling fields, and scroll clamping relies on scrollRange computed in onMeasure.
 */
package com.pelmetor.widget;

import android.widget.OverScroller;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class PinnedHeaderLayout extends FrameLayout {

    /**
     * Told of each step scrollContent makes, with the new scroll offset and the current
     * scrollRange.
     */
    public interface OnScrollListener {
        void onScroll(PinnedHeaderLayout layout, int scroll, int range);
    }

    private View headerView;
    private View scrollableView;
    private View pinnedView;
    private int pinnedViewId  = 0;
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    private int touchSlop;
    private int lastTouchY;
    private boolean dragging;
    private boolean waitForContent;
    /**
     * Last WindowInsets stored by the Lollipop handler, typed Object; stays null on older
     * platforms, where the top inset is read as 0 anyway.
     */
    private Object childInsets;
    private OnScrollListener scrollListener;
    /**
     * -1 means no pointer is tracked; moves are ignored until a DOWN or POINTER_DOWN sets it.
     */
    private int activePointerId = -1;
    private boolean locked = false;
    private OverScroller scroller;
    /**
     * Time of the last hand-off to the child; dispatchTouchEvent compares it with an UP to catch a
     * release within 64 ms, then resets it to 0.
     */
    private long downTime;
    /**
     * Touch point, in this layout's coordinates, that simulateFling aims at; its y is shifted by
     * how far the layout has scrolled since the fling began.
     */
    private int downX;
    private int downY;
    /**
     * Scroll offset when the fling or hand-off began, used with downY to follow the same content
     * as the layout keeps scrolling.
     */
    private int flingStartScrollY;
    /**
     * 1 when the finger was moving down, -1 when moving up; also the sign of the synthetic moves
     * in simulateFling.
     */
    private int flingDirection = 1;
    private int flingVelocity;
    /**
     * Maximum getScrollY(); set in onMeasure and used as the upper clamp by scrollContent and
     * every springBack call.
     */
    private int scrollRange;
    /**
     * True only while onLayout positions the children, so requestLayout calls made meanwhile are
     * dropped.
     */
    private boolean layingOut;
    /**
     * Chosen once per process by platform version; the legacy handler ignores insets.
     */
    private static InsetsHandler insetsHandler;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            insetsHandler = new LollipopInsetsHandler();
        } else {
            insetsHandler = new LegacyInsetsHandler();
        }
    }

    public PinnedHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinnedHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        scroller = new OverScroller(getContext());
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();

        // Reads the pinned view id and the waitContent flag, which makes downward drags over the
        // scrollable wait until its content reaches its top.
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                Resources.Styleable.PinnedHeaderLayout);
        pinnedViewId = ta.getResourceId(Resources.Styleable.PinnedHeaderLayout_pinnedView, 0);
        waitForContent = ta.getBoolean(Resources.Styleable.PinnedHeaderLayout_waitContent, false);
        ta.recycle();

        // Insets are only listened for when fitsSystemWindows is already set at construction.
        if (ViewCompat.getFitsSystemWindows(this)) {
            insetsHandler.setupInsets(this);
        }
    }

    private void handlePointerUp(MotionEvent event) {
        // The action bits carry the index of the pointer that went up.
        int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            // Restarting lastTouchY from the remaining pointer avoids a jump equal to the distance
            // between the two fingers.
            lastTouchY = (int) event.getY(newPointerIndex);
            activePointerId = event.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    /**
     * Point 3 px inside the scrollable child's top-left corner, in this layout's visible
     * coordinates (its top minus the current scroll); simulateFling uses it when the original
     * touch point is no longer over the child.
     */
    private int getFlingX() {
        return scrollableView.getLeft() + 3;
    }

    private int getFlingY() {
        return scrollableView.getTop() - getScrollY() + 3;
    }

    /**
     * Hit-tests from the topmost child down, converting x and y into each child's coordinates with
     * the parent's scroll. Returns true as soon as any view under the point, or the target itself
     * when checkV is set, can still scroll vertically against dy. A positive dy (finger moving
     * down) therefore asks whether content can still scroll toward its top.
     */
    protected boolean canScrollRecursively(View target, boolean checkV, final int dy,
                                 final int x, final int y) {
        if (target instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) target;
            final int scrollX = target.getScrollX();
            final int scrollY = target.getScrollY();
            final int count = group.getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE
                        && x + scrollX >= child.getLeft()
                        && x + scrollX < child.getRight()
                        && y + scrollY >= child.getTop()
                        && y + scrollY < child.getBottom()
                        && canScrollRecursively(child, true, dy, x + scrollX - child.getLeft(),
                        y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }

        return checkV && ViewCompat.canScrollVertically(target, -dy);
    }

    /**
     * Used on DOWN so samples from an earlier gesture do not bleed into the new velocity;
     * initVelocityTracker, by contrast, keeps existing samples.
     */
    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void initVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Returns the tracker to the pool; the next touch handler obtains a fresh one.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Distance from the header's bottom edge to y in content coordinates: positive below the
     * header, 0 or less on or above it. Returns 1 with no header, so simulateTouch never shifts
     * its points.
     */
    private int getPinnedOffset(int y) {
        return headerView == null ? 1 : getScrollY() + (y - headerView.getBottom());
    }

    /**
     * Starts a fresh gesture for the child after the layout hit an end mid-drag. It sends a DOWN
     * placed touchSlop + 1 against the movement, then a MOVE back to the real point, so the child
     * crosses its slop at once and scrolls. A positive delta means the finger moves down.
     */
    private void simulateTouch(MotionEvent event, int index, int delta) {
        scrollableView.requestFocus();

        final long now = SystemClock.uptimeMillis();
        final float x = event.getX(index);
        float y = event.getY(index);
        float y2 = y;

        if (delta > 0) {
            // will scroll down
            y2 -= touchSlop + 1;
            // If the raised DOWN point would land on or above the header's bottom, both points
            // move down by 1 - offset, putting the DOWN one pixel below the header. Example: an
            // offset of -5 moves them down 6 px, giving offset 1.
            int offset = getPinnedOffset((int) y2);
            if (offset <= 0) {
                y2 -= offset - 1;
                y -= offset - 1;
            }
        } else if (delta < 0) {
            // will scroll up
            y2 += touchSlop + 1;
        }

        MotionEvent event1 = MotionEvent.obtain(now, now,
                MotionEvent.ACTION_DOWN, x, y2, 0);
        // lastTouchY follows each synthetic point before dispatch, so onInterceptTouchEvent
        // measures a zero move. With touchSlop above 3, it does not take these events over.
        lastTouchY = (int) y2;
        dispatchTouchEvent(event1);

        MotionEvent event2 = MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, y, 0);
        lastTouchY = (int) y;
        dispatchTouchEvent(event2);

        event1.recycle();
        event2.recycle();
    }

    /**
     * Captures the drag's velocity at the moment of hand-off, capped at maxFlingVelocity, split
     * into direction and magnitude. It also stamps downTime so a release within 64 ms can replay
     * the velocity as a child fling. Example: -1800 px/s gives direction -1 and speed 1800.
     */
    private void computeFlingVelocity() {
        downTime = SystemClock.uptimeMillis();
        int initialVelocity = 0;
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        initialVelocity = (int) velocityTracker.getYVelocity(activePointerId);
        flingDirection = initialVelocity > 0 ? 1 : -1;
        flingVelocity = Math.abs(initialVelocity);
        flingStartScrollY = getScrollY();
    }

    private void endDrag() {
        dragging = false;
        recycleVelocityTracker();
    }

    /**
     * Stores the latest insets and asks for layout, since onMeasure derives scrollRange from the
     * top inset.
     */
    private void setChildInsets(Object insets) {
        this.childInsets = insets;
        requestLayout();
    }

    /**
     * Flings the layout's own scroll with the OverScroller, bounded from 0 to the view height.
     * scrollContent clamps each step to scrollRange, so computeScroll ends the fling there.
     * Nothing happens with fewer than two children.
     */
    public void fling(int initialVelocity) {
        if (getChildCount() > 1) {
            scroller.fling(getScrollX(), getScrollY(), 0, initialVelocity, 0, 0, 0,
                    getHeight());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Decides whether the layout may take a move of dy (finger travel, positive downward). With
     * waitForContent set, a downward move over the scrollable child is taken only when nothing
     * under the finger can still scroll toward its top. Otherwise it falls back to the layout's
     * own range check.
     */
    private boolean dispatchVerticalScroll(int dy, float x, float y) {
        if (waitForContent && dy > 0 && isInScrollable((int) x, (int) y)) {
            // Adding getScrollY() turns the visible y into content y before subtracting the
            // child's top.
            return !canScrollRecursively(scrollableView, true, dy,
                    (int) x - scrollableView.getLeft(),
                    (int) y + getScrollY() - scrollableView.getTop());
        }
        return canScrollBy(dy);
    }

    /**
     * Hit-tests against the header's laid-out bounds moved up by the current scroll, i.e. where it
     * appears on screen; isInScrollable does the same for the scrollable child.
     */
    private boolean isInHeader(int x, int y) {
        if (headerView != null) {
            final int offsetY = getScrollY();
            return y >= headerView.getTop() - offsetY
                    && y < headerView.getBottom() - offsetY
                    && x >= headerView.getLeft() && x < headerView.getRight();
        }
        return false;
    }

    private boolean isInScrollable(int x, int y) {
        if (scrollableView != null) {
            final int offsetY = getScrollY();
            return y >= scrollableView.getTop() - offsetY
                    && y < scrollableView.getBottom() - offsetY
                    && x >= scrollableView.getLeft() && x < scrollableView.getRight();
        }
        return false;
    }

    private boolean isInContent(int x, int y) {
        return isInHeader(x, y) || isInScrollable(x, y);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    /**
     * Children are bound only here, after inflation: child 0 becomes the header and child 1 the
     * scrollable. The pinned view is looked up by id anywhere below this layout.
     */
    private void findChildren() {
        if (getChildCount() >= 2) {
            pinnedView = findViewById(pinnedViewId);
            headerView = getChildAt(0);
            scrollableView = getChildAt(1);
        }
    }

    /**
     * Every addView overload refuses a third child, since measuring and layout handle exactly a
     * header and a scrollable.
     */
    @Override
    public void addView(View child) {
        if (getChildCount() > 1) {
            throw new IllegalArgumentException("PinnedHeaderLayout can host only 2 direct children");
        }
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (getChildCount() > 1) {
            throw new IllegalArgumentException("PinnedHeaderLayout can host only 2 direct children");
        }
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getChildCount() > 1) {
            throw new IllegalArgumentException("PinnedHeaderLayout can host only 2 direct children");
        }
        super.addView(child, index, params);
    }

    @Override
    public void addView(View child, int width, int height) {
        if (getChildCount() > 1) {
            throw new IllegalArgumentException("PinnedHeaderLayout can host only 2 direct children");
        }
        super.addView(child, width, height);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (getChildCount() > 1) {
            throw new IllegalArgumentException("PinnedHeaderLayout can host only 2 direct children");
        }
        super.addView(child, params);
    }

    /**
     * True unless the move would push past an end. At scrollRange a negative dy (finger moving up)
     * is refused, and at 0 a positive dy is refused. Example: with range 300 and scroll 300, dy
     * -10 gives false; dy 0 is always allowed.
     */
    private boolean canScrollBy(int dy) {
        final int scrollY = getScrollY();

        boolean canScroll = scrollY != scrollRange || dy >= 0;
        if (canScroll) {
            canScroll = scrollY != 0 || dy <= 0;
        }

        return canScroll;
    }

    /**
     * Applies finger travel dy to the scroll offset (the scroll decreases by dy), clamped to
     * 0..scrollRange, then notifies onScrollChanged and the listener. Returns true only when a
     * move was possible and has now reached the end in dy's direction, which callers treat as the
     * hand-off point. A move refused from the start returns false.
     */
    private boolean scrollContent(int dy) {
        final int oldX = getScrollX();
        int oldY = getScrollY();

        boolean canScroll = canScrollBy(dy);
        if (canScroll) {
            int delta = dy;
            // Example: with range 300, scroll 280 and dy -50, the scroll would reach 330, so delta
            // becomes -20 and the scroll stops at 300.
            if (oldY - dy > scrollRange) {
                delta = -scrollRange + oldY;
            }
            if (oldY - dy < 0) {
                delta = oldY;
            }
            scrollBy(0, -delta);

            onScrollChanged(getScrollX(), getScrollY(), oldX, oldY);

            if (scrollListener != null) {
                scrollListener.onScroll(this, getScrollY(), getScrollRange());
            }

            canScroll = !canScrollBy(dy);
        }

        return canScroll;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int oldY = getScrollY();
            int y = scroller.getCurrY();
            boolean isEnd;
            if (oldY != y) {
                isEnd = scrollContent(oldY - y);
            } else {
                // With no movement this frame, the fling counts as over when the layout cannot
                // move any further in flingDirection.
                isEnd = !canScrollBy(flingDirection);
            }

            if (isEnd) {
                scroller.abortAnimation();
                int velocity = (int) scroller.getCurrVelocity();
                if (velocity != 0) {
                    simulateFling(velocity);
                }
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    // Hands the remaining fling over to the scrollable child as a synthetic down/move/up gesture.
    private void simulateFling(int velocity) {
        // The original touch point is shifted by how far the layout has scrolled since the fling
        // began, so it stays on the same content. If that point is off the child, a point just
        // inside its top-left corner is used instead.
        final int x = !isInScrollable(downX, downY + (flingStartScrollY - getScrollY())) ? getFlingX() : downX;
        final int y = !isInScrollable(downX, downY + (flingStartScrollY - getScrollY())) ? getFlingY() : downY + (flingStartScrollY - getScrollY());

        // The final move spans 10 ms, so a step of velocity/100 px reproduces the speed in px/s.
        // Example: 2500 px/s gives a 25 px step; integer division drops the remainder, so 2550
        // also gives 25.
        final int vy = velocity / 100 * flingDirection;
        final long now = SystemClock.uptimeMillis();

        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        lastTouchY = y;
        dispatchTouchEvent(event);
        event.recycle();

        // The first move only crosses touchSlop in flingDirection, so the child is dragging before
        // the velocity step arrives.
        int y2 = y + flingDirection * (touchSlop + 1);
        event = MotionEvent.obtain(now, now + 3000, MotionEvent.ACTION_MOVE, x, y2, 0);
        lastTouchY = y2;
        dispatchTouchEvent(event);
        event.recycle();

        y2 += vy;
        event = MotionEvent.obtain(now, now + 3010, MotionEvent.ACTION_MOVE, x, y2, 0);
        lastTouchY = y2;
        dispatchTouchEvent(event);
        event.recycle();

        event = MotionEvent.obtain(now, now + 3010, MotionEvent.ACTION_UP, x, y2, 0);
        dispatchTouchEvent(event);
        event.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean ret = super.dispatchTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // With downTime at 0, the difference is the whole uptime, so ordinary releases are not
            // replayed.
            long timeSinceLastDown = SystemClock.uptimeMillis() - downTime;
            downTime = 0;
            // a release shortly after the header hit its end continues as a fling of the child
            if (timeSinceLastDown < 64) {
                // The release point becomes the point simulateFling aims at; flingStartScrollY
                // still holds the scroll recorded at hand-off.
                downX = (int) event.getX();
                downY = (int) event.getY();
                post(new Runnable() {
                    @Override
                    public void run() {
                        simulateFling(flingVelocity);
                    }
                });
            }
        }
        return ret;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (isLocked() || (action == MotionEvent.ACTION_MOVE &&
        !dispatchVerticalScroll((int) (ev.getY() - lastTouchY), ev.getX(), ev.getY()))) {
            endDrag();
            return false;
        }
        if (action == MotionEvent.ACTION_MOVE && dragging) {
            return true;
        }
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final int y = (int) ev.getY();
                // Touches outside the header and scrollable bounds are never tracked.
                if (!isInContent((int) ev.getX(), y)) {
                    dragging = false;
                    recycleVelocityTracker();
                    break;
                }
                lastTouchY = y;
                activePointerId = ev.getPointerId(0);
                resetVelocityTracker();
                velocityTracker.addMovement(ev);

                // A DOWN during a running fling is taken at once, so onTouchEvent can stop the
                // fling.
                dragging = !scroller.isFinished();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final int activePointerId = this.activePointerId;
                if (activePointerId == -1) {
                    break;
                }

                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    break;
                }

                final int y = (int) ev.getY(pointerIndex);
                final int deltaY = Math.abs(y - lastTouchY);
                // Uses touchSlop - 3, a lower threshold than the touchSlop onTouchEvent applies
                // once it owns the gesture.
                if (deltaY > touchSlop - 3) {
                    dragging = true;
                    lastTouchY = y;
                    initVelocityTracker();
                    velocityTracker.addMovement(ev);

                    ViewParent parent = getParent();
                    if (parent != null) {
                        // Keeps ancestors from intercepting once this layout drags.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(ev);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                this.activePointerId = -1;
                recycleVelocityTracker();
                // Settles any overscroll back into 0..scrollRange.
                if (scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, getScrollRange())) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (isLocked()) {
            return false;
        }

        initVelocityTracker();
        velocityTracker.addMovement(e);

        boolean ret = true;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Without children the DOWN is declined, so no further events of this gesture
                // arrive here.
                if (getChildCount() == 0) {
                    ret = false;
                    break;
                }

                dragging = !scroller.isFinished();
                final ViewParent parent = getParent();
                if (dragging && parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }

                // Touching during a fling stops it where it is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                lastTouchY = (int) e.getY();
                activePointerId = e.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final int activePointerIndex = e.findPointerIndex(activePointerId);
                if (activePointerIndex == -1) {
                    break;
                }

                final int y = (int) e.getY(activePointerIndex);
                int deltaY = lastTouchY - y;
                // The first move past touchSlop starts the drag and removes the slop from the
                // delta, so the content does not jump. Example: with a slop of 8, a 20 px upward
                // move scrolls by 12.
                if (!dragging && Math.abs(deltaY) > touchSlop) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    dragging = true;
                    if (deltaY > 0) {
                        deltaY -= touchSlop;
                    } else {
                        deltaY += touchSlop;
                    }
                }
                if (dragging) {
                    lastTouchY = y;
                    // deltaY is lastTouchY - y (positive when the finger moves up), so it is
                    // negated into scrollContent's finger-travel convention.
                    if (scrollContent(-deltaY)) {
                        // scrolled to top/bottom: hand the rest of the gesture
                        // over to the scrollable child.
                        computeFlingVelocity();
                        endDrag();
                        // With the pointer cleared, later moves of this gesture are ignored here;
                        // the synthetic gesture now belongs to the child.
                        activePointerId = -1;
                        if (isInScrollable((int) e.getX(activePointerIndex), (int) e.getY(activePointerIndex))) {
                            simulateTouch(e, activePointerIndex, -deltaY);
                        }
                    }
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // A new finger takes over tracking immediately.
                final int index = e.getActionIndex();
                lastTouchY = (int) e.getY(index);
                activePointerId = e.getPointerId(index);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(e);
                // Re-reads the tracked pointer's y whether or not handlePointerUp switched
                // pointers.
                final int activeIndex = e.findPointerIndex(activePointerId);
                if (activeIndex != -1) {
                    lastTouchY = (int) e.getY(activeIndex);
                }
                break;

            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    final int velocityY;
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    velocityY = (int) velocityTracker.getYVelocity(activePointerId);
                    // A release faster than minFlingVelocity flings the layout, with the sign
                    // flipped into scroll direction. Direction, start scroll and release point are
                    // saved in case the fling reaches an edge and continues in the child. Slower
                    // releases only spring back into range.
                    if (Math.abs(velocityY) > minFlingVelocity) {
                        flingStartScrollY = getScrollY();
                        flingDirection = velocityY > 0 ? 1 : -1;
                        int index = e.findPointerIndex(activePointerId);
                        if (index != -1) {
                            downX = (int) e.getX(index);
                            downY = (int) e.getY(index);
                        }
                        fling(-velocityY);
                    } else if (scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, getScrollRange())) {
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                    activePointerId = -1;
                    endDrag();
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (dragging && getChildCount() > 0) {
                    if (scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, getScrollRange())) {
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                    activePointerId = -1;
                    endDrag();
                }
                break;
            }
        }

        return ret;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public int getScrollRange() {
        return scrollRange;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() >= 2) {
            layingOut = true;
            int headerWidth = headerView.getMeasuredWidth();
            int headerHeight = headerView.getMeasuredHeight();
            headerView.layout(0, 0, headerWidth, headerHeight);
            int width = scrollableView.getMeasuredWidth();
            int height = scrollableView.getMeasuredHeight();
            final LayoutParams flp = (LayoutParams) scrollableView.getLayoutParams();
            int top = headerHeight + flp.topMargin;
            scrollableView.layout(0, top, width, top + height);
            layingOut = false;
        }
    }

    @Override
    public void requestLayout() {
        if (!layingOut) {
            super.requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean usingInsets = childInsets != null && ViewCompat.getFitsSystemWindows(PinnedHeaderLayout.this);
        if (getChildCount() < 2) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The header is made to fit system windows and given the stored insets before measuring,
        // so it can pad itself for them.
        if (usingInsets) {
            insetsHandler.enableFitsSystemWindows(headerView);
            insetsHandler.dispatchInsets(headerView, childInsets);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int pinH = pinnedView == null || pinnedView.getVisibility() == View.GONE ? 0 : pinnedView.getMeasuredHeight();

        int inset = insetsHandler.getTopInset(childInsets);
        scrollRange = headerView.getMeasuredHeight() - pinH - inset;

        // A match-parent scrollable is remeasured to fill what stays visible at full scroll.
        // Example: a 1000 px parent with a 56 px pinned view and 24 px inset gives 920. With no
        // top margin and a 320 px scroll, its top at 400 - 320 = 80 plus 920 reaches exactly 1000.
        if (scrollableView.getLayoutParams().height == LayoutParams.MATCH_PARENT) {
            final int parentHeight = getMeasuredHeight();
            int height = parentHeight - pinH - inset;

            int spec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            scrollableView.measure(widthMeasureSpec, spec);
        }
    }

    /**
     * Keeps WindowInsets behind Object, so only the Lollipop handler touches that type.
     */
    interface InsetsHandler {
        public int getTopInset(Object insets);
        public void setupInsets(View view);
        public void dispatchInsets(View view, Object insets);
        public void enableFitsSystemWindows(View view);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static class LollipopInsetsHandler implements InsetsHandler {

        @Override
        public int getTopInset(Object insets) {
            return insets == null ? 0 : ((WindowInsets) insets).getSystemWindowInsetTop();
        }

        @Override
        public void setupInsets(final View view) {
            // Stores each insets delivery on the layout and consumes the system window part. The
            // header then gets the insets only through dispatchInsets in onMeasure.
            view.setOnApplyWindowInsetsListener(new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    PinnedHeaderLayout layout = (PinnedHeaderLayout) v;
                    layout.setChildInsets(insets);
                    return insets.consumeSystemWindowInsets();
                }
            });
        }

        @Override
        public void dispatchInsets(View view, Object insets) {
            view.dispatchApplyWindowInsets((WindowInsets) insets);
        }

        @Override
        public void enableFitsSystemWindows(View view) {
            view.setFitsSystemWindows(true);
        }
    }

    /**
     * Older platforms: no insets are stored or passed on, and the top inset counts as 0.
     */
    static class LegacyInsetsHandler implements InsetsHandler {

        @Override
        public int getTopInset(Object insets) {
            return 0;
        }

        @Override
        public void setupInsets(View view) {
            // do nothing
        }

        @Override
        public void dispatchInsets(View view, Object insets) {
            // do nothing
        }

        @Override
        public void enableFitsSystemWindows(View view) {
            // do nothing
        }
    }
}
