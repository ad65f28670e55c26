/*
 * Hosts a content view and a button view, named by the contentId and buttonId attributes, and
 * slides the content sideways to uncover the buttons on the side that btnGravity gives, left or
 * right. onLayout puts the content back at x 0, parks the buttons off screen and sets swipeLimit
 * to the button width, negative for the right side. After layout, moveContentBy moves both views:
 * it keeps the content between 0 and swipeLimit and moves the buttons by the fraction outEdge of
 * the content's offset. showButtons, hideButtons and settle animate through a Scroller whose
 * positions computeScroll passes on to moveContentBy, and canScrollBy tells a caller whether a
 * drag step has room.
 */
package com.pelmetor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.pelmetor.widget.Resources.Styleable;

public class SwipeableItemLayout extends FrameLayout {

    private Scroller scroller;
    private int contentViewId;
    private int buttonViewId;
    /**
     * Content left edge at which the buttons are fully shown: plus the button width for left
     * gravity, minus it for right; 0 means hidden.
     */
    private int swipeLimit;
    /**
     * Read only by canScrollBy; turning it off also hides the buttons.
     */
    private boolean canSwipe = true;
    /**
     * Fraction of the content's movement that is applied to the buttons, so they slide more slowly
     * than the content.
     */
    private float outEdge = .5f;

    private int buttonGravity;

    public SwipeableItemLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);

    }

    public SwipeableItemLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // Created even without attrs, so the animation methods always have a scroller.
        scroller = new Scroller(getContext(), new DecelerateInterpolator());
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, Styleable.SwipeableItemLayout);
            contentViewId = a.getResourceId(Styleable.SwipeableItemLayout_contentId, 0);
            buttonViewId = a.getResourceId(Styleable.SwipeableItemLayout_buttonId, 0);
            buttonGravity = a.getInt(Styleable.SwipeableItemLayout_btnGravity, Gravity.RIGHT);
            outEdge = a.getFloat(Styleable.SwipeableItemLayout_outEdge, outEdge);
            a.recycle();
            // Both child ids are required, since every later lookup uses them.
            if (contentViewId == 0 || buttonViewId == 0) {
                throw new IllegalArgumentException("content id and button id not specified.");
            }
        }
    }

    public void settle() {
        View contentView = findViewById(contentViewId);
        final int left = contentView.getLeft();
        // Example: with a 200 px button, content at -120 is past half of 200, so the buttons open
        // fully; at -80 they close.
        if (Math.abs(left) > findViewById(buttonViewId).getWidth() * .5f) {
            showButtons();
        } else {
            hideButtons();
        }
    }

    public void moveContent(final int x, final boolean animated) {
        // With animated true, any running animation is stopped so it does not fight the direct
        // move; the move itself always happens at once.
        if (animated && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
        moveContentBy(x);
    }

    public boolean canScrollBy(final int dx) {
        boolean result = false;
        if (canSwipe) {
            final int left = findViewById(contentViewId).getLeft();
            // Each clause blocks one direction at its end. For right gravity with a 200 px button
            // (limit -200), a step right is refused at left 0 and a step left at -200, while any
            // step is allowed in between.
            if ((left < Math.max(0, swipeLimit) || dx <= 0) && (left > Math.min(0, swipeLimit) || dx >= 0)) {
                result = true;
            }
        }
        return result;
    }

    public void showButtons() {
        // Ignored while an animation runs.
        if (scroller.isFinished()) {
            final int left = findViewById(contentViewId).getLeft();
            if (left != swipeLimit) {
                // The scroll distance is swipeLimit itself, not the gap still left; moveContentBy
                // clamps each step, so the content stops at swipeLimit.
                scroller.startScroll(left, 0, swipeLimit, 0);
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    public void moveContentBy(final int dx) {
        View contentView = findViewById(contentViewId);
        View buttonView = findViewById(buttonViewId);
        final int left = contentView.getLeft();
        switch (buttonGravity) {
            case Gravity.LEFT: {
                // Steps that push further past an end are ignored; the button is enabled only at
                // full extent and disabled when closed.
                if ((left <= 0 && dx < 0) || (left >= swipeLimit && dx > 0)) {
                    return;
                }
                int realLeft = left + dx;
                if (realLeft >= swipeLimit) {
                    realLeft = swipeLimit;
                    buttonView.setEnabled(true);
                }
                if (realLeft <= 0) {
                    realLeft = 0;
                    buttonView.setEnabled(false);
                }
                contentView.layout(realLeft, contentView.getTop(),
                    realLeft + contentView.getWidth(), contentView.getBottom());
                // The buttons start with outEdge of their width hidden to the left and move
                // outEdge pixels per content pixel: width 200, outEdge 0.5 and content at 200 give
                // button left -100 + 100 = 0, flush with the edge.
                int buttonLeft = (int)(-(int)(buttonView.getWidth() * outEdge) + (contentView.getLeft()
                    * outEdge + .5f));
                buttonView.layout(buttonLeft, buttonView.getTop(), buttonLeft + buttonView.getWidth(),
                    buttonView.getBottom());
                break;
            }
            case Gravity.RIGHT: {
                if ((left >= 0 && dx > 0) || (left <= swipeLimit && dx < 0)) {
                    return;
                }
                int realLeft = left + dx;
                if (realLeft <= swipeLimit) {
                    realLeft = swipeLimit;
                    buttonView.setEnabled(true);
                }
                if (realLeft >= 0) {
                    realLeft = 0;
                    buttonView.setEnabled(false);
                }
                contentView.layout(realLeft, contentView.getTop(),
                    realLeft + contentView.getWidth(), contentView.getBottom());
                // Right-side mirror: with view width 1000, a 200 px button, outEdge 0.5 and
                // content at -200, this gives 900 - 100 = 800, so the button ends flush with the
                // right edge; at -100 it sits at 850.
                int buttonLeft = (int)((int)(getWidth() - buttonView.getWidth()
                    * (1 - outEdge)) + (contentView.getLeft()
                    * outEdge + .5f));
                buttonView.layout(buttonLeft, buttonView.getTop(), buttonLeft + buttonView.getWidth(),
                    buttonView.getBottom());
                break;
            }
        }
        // if content view be restored, should put buttonView back too.
        if (contentView.getLeft() == 0) {
            final int w = getWidth();
            buttonView.layout(w, buttonView.getTop(), w + buttonView.getWidth(), buttonView.getBottom());
        }
    }

    public void hideButtons() {
        if (scroller.isFinished()) {
            final int left = findViewById(contentViewId).getLeft();
            if (left != 0) {
                // Animates the content back to 0 over the Scroller's default duration.
                scroller.startScroll(left, 0, -left, 0);
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            // The scroller holds absolute positions, so each frame moves by the gap between its
            // current x and the content's left.
            final int dx = scroller.getCurrX() - findViewById(contentViewId).getLeft();
            moveContentBy(dx);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public int getButtonGravity() {
        return buttonGravity;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() != 2) {
            throw new IllegalArgumentException("only 2 views allowed.");
        }
        // The content is drawn last, so it covers the buttons wherever they overlap.
        findViewById(contentViewId).bringToFront();
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r,
        final int b) {
        View contentView = findViewById(contentViewId);
        View buttonView = findViewById(buttonViewId);

        // Each layout pass closes the item: the content goes back to 0, and the buttons are
        // disabled and parked at x getWidth().
        buttonView.setEnabled(false);
        contentView.layout(0, 0, getWidth(), contentView.getMeasuredHeight());
        int buttonW = buttonView.getMeasuredWidth();
        switch (buttonGravity) {
            case Gravity.LEFT:
                swipeLimit = buttonW;
                break;
            case Gravity.RIGHT:
                swipeLimit = -buttonW;
                break;
        }
        final int left = getWidth();
        final int top = 0;
        buttonView.layout(left, top, left + buttonW, top
            + buttonView.getMeasuredHeight());
    }

    public void setCanSwipe(final boolean enable) {
        canSwipe = enable;
        // Closing is animated only when no other animation runs, since hideButtons returns early
        // otherwise.
        if (!enable) {
            hideButtons();
        }
    }

}
