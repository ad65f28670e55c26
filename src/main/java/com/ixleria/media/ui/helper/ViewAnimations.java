/*
 * Static helpers that start 250 ms decelerating property animations to slide a view in or out
 * along one edge, or to fade it. Entering animations make the view VISIBLE and run from an offset
 * to its rest position, invalidating the view on each frame. Leaving animations run from rest
 * outward and attach HideOnEndListener so the view becomes GONE at the end. Each method starts its
 * animator before returning it, so callers may add listeners or cancel it but need not start it.
 */
package com.ixleria.media.ui.helper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class ViewAnimations {

	/**
	 * Starts one full view height below rest; if the view has height 0 the screen height is used
	 * instead, e.g. 1920 on a 1080x1920 screen, so it still enters from off-screen.
	 */
	public static ValueAnimator slideInFromBottom(View view) {
		ValueAnimator animator = ObjectAnimator.ofFloat(view, "translationY", getHeightOrScreen(view), 0);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(250);
		animator.addUpdateListener(new InvalidateListener(view));
		animator.start();
		view.setVisibility(View.VISIBLE);

		return animator;
	}

	public static ValueAnimator slideInFromTop(View view) {
		// The negated offset makes the view come down from above instead of up from below.
		ValueAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -getHeightOrScreen(view), 0);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(250);
		animator.addUpdateListener(new InvalidateListener(view));
		animator.start();
		view.setVisibility(View.VISIBLE);

		return animator;
	}

	public static ValueAnimator slideInFromLeft(View view) {
		// Horizontal slides offset by the view's width, or by the screen width when the view is 0
		// wide.
		ValueAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -getWidthOrScreen(view), 0);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(250);
		animator.addUpdateListener(new InvalidateListener(view));
		animator.start();
		view.setVisibility(View.VISIBLE);

		return animator;
	}

	public static ValueAnimator slideInFromRight(View view) {
		ValueAnimator animator = ObjectAnimator.ofFloat(view, "translationX", getWidthOrScreen(view), 0);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(250);
		animator.addUpdateListener(new InvalidateListener(view));

		view.setVisibility(View.VISIBLE);
		animator.start();
		return animator;
	}

	public static Animator slideOutToBottom(View view) {
		// Uses the raw height with no screen fallback, so a view of height 0 does not move but is
		// still hidden when the animation ends.
		Animator animator = ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight());
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(250);
		animator.addListener(new HideOnEndListener(view));
		animator.start();
		return animator;
	}

	public static Animator slideOutToTop(View view) {
		// Moves up by its own height, then HideOnEndListener sets it to GONE.
		Animator animator = ObjectAnimator.ofFloat(view, "translationY", 0, -view.getHeight());
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(250);
		animator.addListener(new HideOnEndListener(view));
		animator.start();
		return animator;
	}

	public static Animator slideOutToLeft(View view) {
		// Slides a full width, or the screen width, off to the left before hiding.
		Animator animator = ObjectAnimator.ofFloat(view, "translationX", 0, -getWidthOrScreen(view));
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(250);
		animator.addListener(new HideOnEndListener(view));
		animator.start();
		return animator;
	}

	public static Animator slideOutToRight(View view) {
		Animator animator = ObjectAnimator.ofFloat(view, "translationX", 0, getWidthOrScreen(view));
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(250);
		animator.addListener(new HideOnEndListener(view));
		animator.start();
		return animator;
	}

	public static Animator fadeIn(View view) {
		// Fades only up to 0.9 alpha, leaving the view slightly translucent; fadeOut starts from
		// the same 0.9.
		Animator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 0.9f);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(250);
		animator.start();
		view.setVisibility(View.VISIBLE);
		return animator;
	}

	public static Animator fadeOut(View view) {
		Animator animator = ObjectAnimator.ofFloat(view, "alpha", 0.9f, 0);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(250);
		// The view becomes GONE only at the end, so it stays laid out while it fades.
		animator.addListener(new HideOnEndListener(view));
		animator.start();
		return animator;
	}

	/**
	 * A height of 0 means the view has not been measured yet, so the display height stands in as
	 * the off-screen distance.
	 */
	private static int getHeightOrScreen(View view) {
		int height = view.getHeight();
		if (height == 0) {
			DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();
			return metrics.heightPixels;
		} else {
			return height;
		}
	}

	/**
	 * Same fallback as getHeightOrScreen, using the view width and the display width.
	 */
	private static int getWidthOrScreen(View view) {
		int width = view.getWidth();
		if (width == 0) {
			DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();
			return metrics.widthPixels;
		} else {
			return width;
		}
	}

	/**
	 * Invalidates the view on every animation frame so it is redrawn at each new translation.
	 */
	public static class InvalidateListener implements ValueAnimator.AnimatorUpdateListener {
		private View view;

		public InvalidateListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			if (view != null) {
				view.invalidate();
			}
		}
	}

}
