package com.pelmetor.widget;

import android.view.View;
import android.view.animation.Transformation;

/**
 * Callbacks for a transition animation that moves one view out and shows another.
 */
public interface ViewTransitionListener {
    /**
     * Called when the transition animation be applied
     */
    public void onTransform(View v, Transformation transformation, boolean normalized);

    /**
     * Called before transition starts or resets
     *
     * @param from
     *            Which view will be moved and hide eventually
     * @param to
     *            Which view will be displayed eventually
     */
    public void onTransition(View from, View to);

    /**
     * Called after the transition is cancelled (manually) or finished
     */
    public void onReset();
}
