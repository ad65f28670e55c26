/*
 * Horizontal seek bar built on a FrameLayout whose single child acts as the thumb. Progress is a
 * fraction from 0 to 1, shown by scrolling the layout's content so the child sits at progress
 * times the free width, which is the layout width minus the child width. Horizontal drags are
 * claimed in onInterceptTouchEvent once they pass the touch slop and outweigh vertical motion.
 * After that, onTouchEvent turns each x delta into a progress change through scrollProgressBy and
 * updateProgress, which clamps, scrolls and notifies the SeekBarListener. Before the children,
 * draw paints a bar from the progress drawable's background, secondary and progress layers, offset
 * so it stays fixed while the content scrolls.
 */
package com.pelmetor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class XSeekBar extends FrameLayout {

    private View child;
    private Drawable progressDrawable;
    private SeekBarListener listener;

    /**
     * Fraction of the travel range, kept in 0..1 by updateProgress; secondaryProgress is clamped
     * to the same range by its setter.
     */
    private float progress = 0.0f;
    private float secondaryProgress = 0.0f;
    /**
     * Bar thickness in pixels; the progressBarHeight attribute replaces it, with 32 as the
     * fallback.
     */
    private int barHeight = 32;

    /**
     * Last position of the active pointer; x deltas from it drive dragging, and activePointerId is
     * -1 when no gesture is tracked.
     */
    private int lastTouchX;
    private int lastTouchY;
    private boolean isDragging;
    private int activePointerId;
    private int touchSlop;

    /**
     * Thumb width cached in onMeasure; getWidth() - childWidth is the distance the thumb can
     * travel, used for both scrolling and drawing.
     */
    private int childWidth;

    public XSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.XSeekBarStyle);
    }

    public XSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle, R.style.DefaultXSeekBarStyle);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reports horizontal scrollability in both directions regardless of progress, so parents
        // that check it leave horizontal drags to this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (null != child) {
            childWidth = child.getMeasuredWidth();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first inflated child becomes the thumb; until then child is null and childWidth
        // stays 0.
        child = getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves every event to the children.
        if (0 == getChildCount() || !isEnabled()) return false;

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                lastTouchX = x;
                lastTouchY = y;
                activePointerId = ev.getPointerId(0);
                break;

            case MotionEvent.ACTION_MOVE:
                if (activePointerId != -1 && !isDragging) {
                    int pointerIndex = ev.findPointerIndex(activePointerId);
                    if (pointerIndex != -1) {
                        x = (int) ev.getX(pointerIndex);
                        y = (int) ev.getY(pointerIndex);
                        final int xDiff = Math.abs(x - lastTouchX);
                        final int yDiff = Math.abs(y - lastTouchY);
                        // Dragging starts only when horizontal motion passes the slop and exceeds
                        // vertical motion, e.g. xDiff 12 and yDiff 5 with slop 8; mostly vertical
                        // swipes stay with the parent.
                        if (xDiff > touchSlop && xDiff > yDiff) {
                            isDragging = true;
                            lastTouchX = x;
                            lastTouchY = y;
                            final ViewParent parent = getParent();
                            if (null != parent) {
                                // Stops the parent, such as a scrolling container, from taking
                                // over the rest of the gesture.
                                parent.requestDisallowInterceptTouchEvent(true);
                            }
                            if (null != listener) {
                                listener.onStartTrackingTouch(this);
                            }
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                activePointerId = -1;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;

            default:
                break;
        }

        // True routes the rest of the gesture to onTouchEvent.
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (0 == getChildCount() || !isEnabled()) return false;

                if (isDragging) {
                    final ViewParent parent = getParent();
                    if (null != parent) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }

                lastTouchX = (int) ev.getX();
                lastTouchY = (int) ev.getY();
                activePointerId = ev.getPointerId(0);
                break;

            case MotionEvent.ACTION_MOVE:
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex != -1) {
                    final int x = (int) ev.getX(pointerIndex);
                    // Positive deltaX means the finger moved left.
                    int deltaX = lastTouchX - x;
                    if (!isDragging && Math.abs(deltaX) > touchSlop) {
                        final ViewParent parent = getParent();
                        if (null != parent) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        isDragging = true;
                        if (deltaX > 0) {
                            // Removes the slop from the first step so the thumb doesn't jump: with
                            // slop 8, a deltaX of -20 becomes -12.
                            deltaX -= touchSlop;
                        } else {
                            deltaX += touchSlop;
                        }
                    }
                    if (isDragging) {
                        lastTouchX = x;
                        // Negated so a rightward move raises progress.
                        scrollProgressBy(-deltaX);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    isDragging = false;
                    activePointerId = -1;
                    if (null != listener) {
                        listener.onStopTrackingTouch(this);
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = ev.getActionIndex();
                lastTouchX = (int) ev.getX(index);
                // The newest finger takes over the drag.
                activePointerId = ev.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                onSecondaryPointerUp(ev);
                // Takes lastTouchX from the pointer that is now active so the next move doesn't
                // jump by the gap between fingers.
                lastTouchX = (int) ev.getX(ev.findPointerIndex(activePointerId));
                break;
            }

            default:
                break;
        }
        // Consumes every event it receives.
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        // The bar is painted first, so the view's own background and the child draw over it.
        drawProgress(canvas);
        super.draw(canvas);
    }

    public void setOnXSeekBarChangeListener(SeekBarListener listener) {
        this.listener = listener;
    }

    public void setProgress(float p) {
        this.progress = p;
        // Clamps, moves the thumb and notifies the listener with fromUser false.
        updateProgress(false);
    }

    public void setSecondaryProgress(float p) {
        secondaryProgress = p;
        if (secondaryProgress < 0) {
            secondaryProgress = 0;
        }
        if (secondaryProgress > 1) {
            secondaryProgress = 1;
        }
        // Only redraws; there is no listener call and no scroll.
        invalidate();
    }

    public float getProgress() {
        return this.progress;
    }

    public float getSecondaryProgress() {
        return this.secondaryProgress;
    }

    private void scrollProgressBy(int deltaX) {
        // Converts pixels to a fraction of the travel range: with width 300 and child 40, a 26 px
        // move adds 26/260 = 0.1.
        progress += (float)deltaX / (getWidth() - childWidth);
        updateProgress(true);
    }

    private void drawProgress(Canvas canvas) {
        Drawable progress = progressDrawable;
        Drawable background = null;
        Drawable secondary = null;
        // A plain drawable is drawn as the progress layer alone; a LayerDrawable supplies up to
        // three layers by id, and any missing layer is skipped.
        if (progressDrawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) progressDrawable;
            background = layers.findDrawableByLayerId(android.R.id.background);
            progress = layers.findDrawableByLayerId(android.R.id.progress);
            secondary = layers.findDrawableByLayerId(android.R.id.secondaryProgress);
        }

        final int y = (getHeight() - barHeight) / 2;
        // The canvas arrives shifted by the scroll offset, so adding getScrollX() keeps the bar
        // fixed while the child moves.
        final int bg_x = getScrollX();
        final int progressWidth = getWidth() - childWidth;
        // Half the thumb width, so the progress fill ends at the thumb's center.
        final int sx = childWidth / 2;

        if (null != background) {
            background.setBounds(bg_x, y, getWidth() + bg_x, y + barHeight);
            background.draw(canvas);
        }

        int width = (int)(secondaryProgress * progressWidth) + sx;

        if (null != secondary) {
            secondary.setBounds(bg_x + sx, y, width + bg_x + sx, y + barHeight);
            secondary.draw(canvas);
        }

        // Progress fill runs from the left edge to the thumb center: travel 260, sx 20 and
        // progress 0.5 give 150, the center of a thumb whose left edge is at 130.
        width = (int)(this.progress * progressWidth) + sx;

        if (null != progress) {
            progress.setBounds(bg_x, y, width + bg_x, y + barHeight);
            progress.draw(canvas);
        }
    }

    private void initAttributes(AttributeSet attrs, int defStyle, int resId) {
        if (isInEditMode()) {
            setBackgroundResource(android.R.color.transparent);
        }

        // ViewGroups skip their own drawing by default; without this the bar would not be painted.
        setWillNotDraw(false);

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.XSeekBar,
                defStyle, resId);

        progressDrawable = attributes.getDrawable(R.styleable.XSeekBar_progressDrawable);
        barHeight = attributes.getDimensionPixelSize(R.styleable.XSeekBar_progressBarHeight,
                barHeight);

        attributes.recycle();

        // Before the first layout getWidth() is 0, so the initial progress is applied once after
        // layout, and the listener then removes itself.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XSeekBar.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateProgress(false);
            }
        });
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        // Index of the pointer that lifted.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new active pointer and adjust
            // accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            // Takes index 1 if the lifted pointer was index 0, otherwise index 0.
            lastTouchY = (int) ev.getY(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    private void updateProgress(boolean fromUser) {
        if (progress < 0) progress = 0;
        if (progress > 1) progress = 1;

        // A negative scroll shifts the content right: progress 0.5, width 300 and child 40 give
        // scrollTo(-130, 0), placing the thumb 130 px from the left.
        scrollTo(-(int)((getWidth() - childWidth) * progress), 0);

        if (null != listener) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    public void addView(View child) {
        // Only one child, the thumb, is allowed; each addView overload throws once a child exists.
        if (getChildCount() > 0) {
            throw new IllegalStateException("XSeekBar can host only one direct child");
        }
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("XSeekBar can host only one direct child");
        }
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("XSeekBar can host only one direct child");
        }
        super.addView(child, index, params);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("XSeekBar can host only one direct child");
        }
        super.addView(child, params);
    }

    /**
     * fromUser is true only for changes made by dragging; onStartTrackingTouch comes from the
     * intercept path when a drag begins, and onStopTrackingTouch comes when a drag ends on up or
     * cancel.
     */
    public interface SeekBarListener {
        public void onProgressChanged(XSeekBar bar, float progress, boolean fromUser);
        public void onStartTrackingTouch(XSeekBar bar);
        public void onStopTrackingTouch(XSeekBar bar);
    }
}
