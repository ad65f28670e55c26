/*
 * Splits its height between a top pane and a bottom pane with a divider between them, and takes
 * exactly three children in that order. splitRatio holds the bottom pane's share of the height, so
 * the top pane is (1 - splitRatio) * height pixels tall. Touch drags on the divider's handler
 * change the ratio through dragBy, and measurePanes and layoutPanes turn it into child bounds on
 * each layout pass. Hiding or showing the bottom pane animates the ratio for 200 ms between 0 and
 * the saved ratio, and on API 11 and later the divider fades along the way.
 */
package com.pelmetor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.pelmetor.widget.Resources.Id;
import com.pelmetor.widget.Resources.Styleable;

public class SplitView extends ViewGroup implements View.OnTouchListener, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    /**
     * Children 0, 1 and 2 in that order, assigned by initViews after inflation.
     */
    private View topView;
    private View dividerView;
    private View bottomView;

    // animation helper.
    private ValueAnimator animator;

    // touch state
    private int touchStartY = 0;
    // whether the bottom part is shown
    private boolean showBottomPart = true;

    // measure params
    private int widthMeasureSpec;
    /**
     * value range in [0,1]
     */
    private float splitRatio;
    /**
     * Bottom share to return to when the bottom pane is shown again; it is stored when the pane is
     * hidden and is the denominator of the divider's fade alpha.
     */
    private float savedSplitRatio;
    /**
     * bottom split height(px)
     */
    private int bottomSplitHeight;
    // restriction
    private int minSplitTop;
    /**
     * Minimum pixel heights kept for the top and bottom panes when the ratio is clamped; the top
     * pane also never goes below the divider's height.
     */
    private int minSplitBottom;

    // initialization control
    private boolean firstMeasure = true;

    public SplitView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Reads the ratio, bottom height, minimums and initial visibility; the children are picked
        // up later, in onFinishInflate.
        readAttributes(context, attrs);
    }

    /**
     * @param from start split ratio
     * @param to   end split ratio
     */
    private void animateTo(final float from, final float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(200L);
        animator.addUpdateListener(this);
        animator.addListener(this);
        animator.start();
        // Each call replaces the field, so isAnimating follows the latest animator; this view gets
        // every frame and the end event.
        this.animator = animator;
    }

    /**
     * @param splitRatio           split ratio
     * @param checkSizeConstraints restrict split ratio in range [minSplitTop,minSplitBottom]
     */
    private void applySplitRatio(final float splitRatio, final boolean checkSizeConstraints) {
        this.splitRatio = splitRatio;
        if (!checkSizeConstraints) {
            // The animation path skips clamping so the ratio can reach 0, and it fades the divider
            // by the share of the saved ratio still left: saved 0.6 and current 0.3 give alpha
            // 0.5.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                float alpha = (float)this.splitRatio / savedSplitRatio;
                dividerView.setAlpha(alpha);
            }
            requestLayout();
        } else {
            // Drag path: keeps the split within the configured minimums before the relayout.
            clampSplitRatio();
            requestLayout();
        }
    }

    /**
     * @param dy move dy pixels
     */
    private void dragBy(final int dy) {
        // Turns a pixel move of the divider into a new bottom share: with height 1000, top at 400
        // and dy 50, the top moves to 450 and the ratio becomes 1 - 450/1000 = 0.55.
        applySplitRatio(1f - (float)(getSplitTop() + dy) / getHeight(), true);
    }

    /**
     * read attributes from xml
     */
    private void readAttributes(final Context context, final AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, Styleable.SplitView);
        // The attribute gives the top pane's share, 0.382 by default; inverting it stores the
        // bottom share, so the default ratio becomes 0.618.
        splitRatio = array.getFloat(Styleable.SplitView_splitRatio, 0.382f);
        splitRatio = 1f - splitRatio;
        // A non-zero bottom height replaces the ratio on the first measure pass, once the view's
        // height is known.
        bottomSplitHeight = array.getDimensionPixelSize(Styleable.SplitView_splitBottom, 0);
        minSplitTop = array.getDimensionPixelSize(Styleable.SplitView_minSplitTop, 0);
        minSplitBottom = array.getDimensionPixelSize(Styleable.SplitView_minSplitBottom, 0);
        showBottomPart = array.getBoolean(Styleable.SplitView_showBottomPart, true);
        array.recycle();
    }

    /**
     * get if animation is running
     */
    private boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    /**
     * @return split top height
     */
    private int getSplitTop() {
        // Pixel height of the top pane, truncated toward zero.
        return (int)((1f - splitRatio) * getHeight());
    }

    /**
     * restrict split ratio into range [minSplitTop, minSplitBottom]
     */
    private void clampSplitRatio() { // split by top
        int top = getSplitTop();
        // Top pane too small: the split moves down to the larger of minSplitTop and the divider
        // height. With height 1000, minSplitTop 100 and a 40 px divider, a top of 50 becomes ratio
        // 0.9, a top of 100.
        if (top < minSplitTop || top < dividerView.getHeight()) { // make sure handler is enough
            splitRatio = 1f - (float)Math.max(minSplitTop, dividerView.getHeight()) / getHeight();
        } else if (top > getHeight() - minSplitBottom) {
            // Bottom pane too small: it gets exactly minSplitBottom, so 200 of 1000 gives ratio
            // 0.2 and a top of 800. The top check runs first, so when both limits cannot hold, the
            // top one wins.
            splitRatio = (float)minSplitBottom / getHeight();
        }
    }

    /**
     *
     * @return get if split is collapsed
     */
    private boolean isCollapsed() {
        // Any ratio at or below 0.0001 counts as collapsed, so float values that are only close to
        // 0 act like 0.
        return splitRatio <= 0.0001f;
    }

    private void measurePanes() {
        int height = getMeasuredHeight();
        // While the bottom pane is hidden, the top pane is measured at the full height and the
        // bottom pane at 0; the divider may take up to the whole height.
        int topHeight = showBottomPart ? getSplitTop() : height;
        // Uses the width spec cached in onMeasure, so this needs a measure pass to have run first.
        measureChild(topView, widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(topHeight, MeasureSpec.EXACTLY));
        measureChild(dividerView, widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        measureChild(bottomView, widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(height - topHeight, MeasureSpec.EXACTLY));
    }

    private void layoutPanes() {
        // Clamping is skipped during an animation and when collapsed, since the minimum sizes
        // would otherwise keep the ratio from reaching or staying at 0.
        if (!isAnimating() && !isCollapsed()) {
            clampSplitRatio();
        }
        int topHeight = getSplitTop();
        topView.layout(0, 0, topView.getMeasuredWidth(), topHeight);
        // The divider's bottom edge sits on the split line, so it covers the lowest part of the
        // top pane instead of taking space from either pane.
        dividerView.layout(0, topHeight - dividerView.getMeasuredHeight(),
            dividerView.getMeasuredWidth(), topHeight);
        bottomView.layout(0, topHeight, bottomView.getMeasuredWidth(), getHeight());
    }

    protected void initViews() {
        topView = getChildAt(0);
        dividerView = getChildAt(1);
        bottomView = getChildAt(2);

        //
        // init dragger
        //
        View handler = dividerView.findViewById(Id.handler);
        if (handler == null) {
            handler = dividerView;
        }
        handler.setOnTouchListener(this);

        //
        // init bottom background
        //
        if (!isBottomPartShown()) {
            // When the bottom pane starts hidden, the divider is left out of layout until
            // setShowBottomPart shows it.
            dividerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationStart(final Animator animation) {}

    @Override
    public void onAnimationUpdate(final ValueAnimator animator) {
        float ratio = (Float)animator.getAnimatedValue();
        applySplitRatio(ratio, false);
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        // A hide animation that ends at 0 removes the divider; after a show animation it stays
        // visible.
        if (splitRatio == 0) {
            dividerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationCancel(final Animator animation) {}

    @Override
    public void onAnimationRepeat(final Animator animation) {}

    /**
     * @return is the bottom part shown ?
     */
    public boolean isBottomPartShown() {
        return showBottomPart;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        layoutPanes();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // super.onMeasure sets this view's own size, and the pane heights below are taken from it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() != 3) {
            throw new RuntimeException("give 3 views");
        }
        int height = getMeasuredHeight();
        // Runs once, on the first pass with a known height. A hidden bottom pane saves the ratio
        // and collapses to 0; otherwise bottomSplitHeight in pixels becomes a ratio, so 300 of
        // 1000 gives 0.3.
        if (firstMeasure) {
            firstMeasure = false;
            if (!showBottomPart) {
                savedSplitRatio = splitRatio;
                splitRatio = 0f;
            } else if (bottomSplitHeight != 0) {
                splitRatio = (float)bottomSplitHeight / height;
            }
        }
        this.widthMeasureSpec = widthMeasureSpec;
        measurePanes();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the bottom pane's pixel height across a resize: a 300 px bottom pane in a view
        // that grows to 1200 px gives ratio 0.25, which is then clamped and measured again.
        if (!isCollapsed()) {
            // resize to keep visible part's size.
            if (bottomView.getHeight() != 0) {
                splitRatio = (float)bottomView.getHeight() / h;
                clampSplitRatio();
                measurePanes();
            }
        }
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        boolean handled = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Y is relative to the handler and is recorded once per press; each move passes
                // its offset from that point.
                touchStartY = (int)event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int)(event.getY() - touchStartY);
                dragBy(dy);
                break;
            // Other actions, up and cancel included, are reported as not handled.
            default:
                handled = false;
        }
        return handled;
    }

    /**
     * show/hide bottom part
     *
     * @param showBottomPart the value to set.
     */
    public void setShowBottomPart(final boolean showBottomPart) {
        // Calls during an animation are dropped, so the flag cannot change until the running
        // animation ends.
        if (isAnimating()) {
            return;
        }
        if (this.showBottomPart != showBottomPart) {
            this.showBottomPart = showBottomPart;
            // Only a non-zero ratio is saved, so hiding an already collapsed split keeps the
            // earlier saved value.
            if (!this.showBottomPart && splitRatio != 0) {
                savedSplitRatio = splitRatio;
            }
            if (showBottomPart) {
                animateTo(0f, savedSplitRatio);
            } else {
                animateTo(savedSplitRatio, 0f);
            }
            // The divider has to be visible in both directions so that its fade can show.
            if (dividerView.getVisibility() == View.GONE) {
                dividerView.setVisibility(View.VISIBLE);
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
