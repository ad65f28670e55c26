/*
 * Abstract full-size overlay that stacks a centered icon over a centered line of white text, with
 * the icon and both top offsets supplied by subclasses. It starts hidden. show fades it in only
 * when it is not already visible, then restarts an 8000 ms auto-hide timer on the shared
 * main-thread handler, whose task calls hide to fade it out. The visible flag stops repeated show
 * or hide calls from restarting fades, and fadeAnimator lets each new fade end the previous one
 * first.
 */
package com.ixleria.media.ui.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.media.ui.res.DimenRes;
import com.ixleria.media.ui.helper.MainThreadHandler;
import com.ixleria.media.ui.helper.ViewAnimations;

public abstract class BaseHintView extends FrameLayout {

    protected ImageView iconView;
    protected TextView messageText;
    private Animator fadeAnimator = null;

    public BaseHintView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Runs from the constructor, so subclass overrides of the three abstract getters execute
     * before any subclass field is assigned and may rely only on the context and resources.
     */
    private void initViews() {
        Context context = getContext();
        iconView = new ImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = getIconMarginTop();
        params.gravity = Gravity.CENTER;
        iconView.setLayoutParams(params);
        iconView.setImageResource(getIcon());
        addView(iconView);

        messageText = new TextView(context);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        textParams.topMargin = getTextMarginTop();
        messageText.setLayoutParams(textParams);
        messageText.setTextColor(Color.WHITE);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenRes.vp_text_size_57));
        addView(messageText);
        setVisibility(GONE);
    }

    protected abstract int getIcon();
    protected abstract int getIconMarginTop();
    protected abstract int getTextMarginTop();

    private boolean visible;
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public void scheduleAutoHide() {
        // Removing the pending task first means each call pushes the hide back a full 8000 ms
        // instead of queuing a second hide.
        MainThreadHandler.getHandler().removeCallbacks(hideTask);
        MainThreadHandler.getHandler().postDelayed(hideTask, 8000);
    }

    public final void show() {
        if (!visible) {
            fadeIn();
            visible = true;
        }

        scheduleAutoHide();
    }

    public final void hide() {
        if (visible) {
            BaseHintView.this.fadeOut();
            visible = false;
        }
    }

    public final void hideImmediately() {
        // Skips the fade and leaves any pending auto-hide task queued; when that task fires, hide
        // finds visible false and does nothing.
        if (visible) {
            setVisibility(GONE);
            visible = false;
        }
    }

    public void fadeIn() {
        // Animator.end jumps a running fade to its final values, so the opposite fade starts from
        // a settled state.
        if (fadeAnimator != null) {
            fadeAnimator.end();
        }
        fadeAnimator = ViewAnimations.fadeIn(this);
    }

    public void fadeOut() {
        if (fadeAnimator != null) {
            fadeAnimator.end();
        }
        fadeAnimator = ViewAnimations.fadeOut(this);
    }
}
