/*
 * Full-size overlay that slides a titled list panel in from the right edge of a parent view and
 * hides it again. show attaches it to the parent, starts the slide-in and arms an auto-hide timer.
 * hide runs the slide-out and cancels the timer, and onVisibilityChanged detaches the overlay once
 * it stops being visible. Every path updates the shown flag before it tells the ShowHideListener,
 * and subclasses set the panel width through getPopupWidth and fill listView.
 */
package com.ixleria.media.ui.menu.popup;

import android.animation.Animator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.media.ui.helper.MainThreadHandler;
import com.ixleria.media.ui.helper.ViewAnimations;
import com.ixleria.media.ui.res.DimenRes;
import com.ixleria.media.ui.res.DrawableRes;
import com.ixleria.media.ui.res.IdRes;
import com.ixleria.media.ui.res.LayoutRes;

public class PopupView extends RelativeLayout {

    private ImageView arrowView;
    protected LinearLayout contentLayout;
    private TextView titleText;
    private View titleView;
    protected ListView listView;
    private Animator animator;
    private boolean shown = false;
    private ShowHideListener<PopupView> showHideListener;
    /**
     * The same instance is posted and removed, so removeCallbacks can find and drop the pending
     * hide.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only clicks delivered to the overlay view itself close the popup.
            if (v == PopupView.this) {
                hide();
            }
        }
    };

    public PopupView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Added first, so the content panel added after it draws on top of the stretched arrow
        // image.
        arrowView = new ImageView(getContext());
        LayoutParams arrowParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        arrowParam.addRule(ALIGN_PARENT_RIGHT);
        arrowView.setImageResource(DrawableRes.play_mask_right_s);
        arrowView.setScaleType(ImageView.ScaleType.FIT_XY);
        arrowView.setLayoutParams(arrowParam);
        addView(arrowView);

        // This runs during construction, before subclass fields are set, so getPopupWidth
        // overrides may use only the context; show applies the width again.
        int width = getPopupWidth();
        contentLayout = new LinearLayout(getContext());
        LayoutParams contentParam = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        contentParam.addRule(ALIGN_PARENT_RIGHT);
        contentLayout.setLayoutParams(contentParam);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout);
        titleView = LayoutInflater.from(getContext()).inflate(LayoutRes.vp_popup_base_title,
                contentLayout, false);
        contentLayout.addView(titleView);
        // The title layout must already be in contentLayout for this lookup from the overlay to
        // find its text view.
        titleText = (TextView) findViewById(IdRes.vp_popup_base_title_name);

        listView = new ListView(getContext());
        listView.setDividerHeight(1);
        listView.setDivider(getResources().getDrawable(DrawableRes.vp_divider_bg_30));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.rightMargin = getResources().getDimensionPixelSize(DimenRes.vp_menu_popup_list_margin_right);
        listView.setLayoutParams(lp);
        contentLayout.addView(listView);

        setOnClickListener(clickListener);
    }

    private void updatePopupWidth() {
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        if (params != null) {
            params.width = getPopupWidth();
            contentLayout.setLayoutParams(params);
        }
    }

    private void notifyShowHide() {
        if (showHideListener != null) {
            if (shown) {
                showHideListener.onShown(this);
            } else {
                showHideListener.onHidden(this);
            }
        }
    }

    private void removeFromParent() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private LayoutParams createLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void cancelAnimation() {
        // end() jumps a running slide to its final state before the next one starts.
        if (animator != null) {
            animator.end();
        }
    }

    private void startShowAnimation() {
        animator = ViewAnimations.slideInFromRight(this);
    }

    private void startHideAnimation() {
        animator = ViewAnimations.slideOutToRight(this);
    }

    // Hides the popup after 8 seconds without touch input.
    private void scheduleAutoHide() {
        // Dropping any pending hide first keeps a single timer, so each call restarts the full
        // delay.
        MainThreadHandler.getHandler().removeCallbacks(hideRunnable);
        MainThreadHandler.getHandler().postDelayed(hideRunnable, 8000);
    }

    private void cancelAutoHide() {
        MainThreadHandler.getHandler().removeCallbacks(hideRunnable);
    }

    public void hide() {
        if (isShowing()) {
            cancelAnimation();
            startHideAnimation();
            // Cleared before notifying, so the listener already sees isShowing return false.
            shown = false;
            notifyShowHide();
            cancelAutoHide();
        }
    }

    public void show(ViewGroup parentView) {
        if (!isShowing()) {
            updatePopupWidth();
            cancelAnimation();
            // A view can have only one parent, so an earlier parent is dropped first; otherwise
            // addView would throw.
            removeFromParent();
            parentView.addView(this, createLayoutParams());
            startShowAnimation();
            shown = true;
            notifyShowHide();
            scheduleAutoHide();
        }
    }

    public boolean isShowing() {
        return shown;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch event, every move included, pushes the auto-hide back before normal dispatch.
        scheduleAutoHide();
        return super.dispatchTouchEvent(ev);
    }

    protected int getPopupWidth() {
        return getContext().getResources().getDimensionPixelSize(DimenRes.vp_base_popup_width);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility changes of ancestors also arrive here, so only changes to this view itself
        // count.
        if (changedView == this) {
            if (visibility != VISIBLE) {
                // Going invisible or gone counts as hidden: the flag and the listener are brought
                // in line and the overlay leaves its parent.
                if (shown) {
                    shown = false;
                    notifyShowHide();
                }
                removeFromParent();
            } else if (!shown) {
                shown = true;
                notifyShowHide();
            }
        }
    }

    public void setShowHideListener(ShowHideListener<PopupView> showHideListener) {
        this.showHideListener = showHideListener;
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }
}
