/*
 * Contract between the writing board and its gesture source: the board passes every touch event to
 * handleTouch, checks isGesturing to stop drawing, and receives pan and zoom through
 * TransformListener.
 */
package com.pelmetor.widget.handpad;

import android.view.MotionEvent;

public interface TouchGestureHandler {
    
    public interface TransformListener {
        /**
         * 針對檢視進行縮放
         */
        void onZoom(float factor, float focusX, float focusY); // 縮放
        void onPan(float dx, float dy);    // 平移
    }
    
    boolean handleTouch(MotionEvent event);
    void setListener(TransformListener listener);
    boolean isGesturing();
}
