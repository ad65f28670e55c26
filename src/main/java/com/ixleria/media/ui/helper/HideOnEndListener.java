/*
 * Animator listener that sets a view to GONE when its animation ends, so the view stops taking
 * space and touches after it slides or fades out; the other callbacks do nothing.
 */
package com.ixleria.media.ui.helper;

import android.animation.Animator;
import android.view.View;

public class HideOnEndListener implements Animator.AnimatorListener {
	
	private View view;
	
	public HideOnEndListener (View view) {
		this.view = view;
	}
	
	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

}
