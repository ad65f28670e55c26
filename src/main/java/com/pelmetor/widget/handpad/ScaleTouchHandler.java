/*
 * Turns raw touch events into pan and zoom calls on a TransformListener. Pinches go through a
 * ScaleGestureDetector and become onZoom. Panning is reported only once three or more fingers are
 * down, as the movement of one tracked pointer. Both states stay set until the last finger lifts
 * or the sequence is cancelled, and isGesturing reports them so the board can stop drawing.
 */
package com.pelmetor.widget.handpad;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class ScaleTouchHandler implements TouchGestureHandler {
    
    private boolean multiTouch = false;
    private boolean scaling = false;
    private float lastX, lastY;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private TransformListener listener;
    private ScaleGestureDetector scaleDetector;
    
    public ScaleTouchHandler(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Skips a degenerate factor rather than passing it to the listener.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) { return false; }
                if (null != listener) {
                    listener.onZoom(factor, detector.getFocusX(), detector.getFocusY());
                    return true;
                }
                // Returning false marks the event unhandled, so the detector measures the next
                // factor from the last accepted span.
                return false;
            }
            
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }
            
            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });
    }

    /**
     * 当抬起一根手指时处理重新激活另一根手指
     */
    private void handlePointerUp(MotionEvent event) {
        final int pointerIndex = MotionEventCompat.getActionIndex(event);
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId != activePointerId) { return; }
        // Only indices 0 and 1 are considered: lifting index 0 moves tracking to index 1,
        // otherwise to index 0. Resetting lastX and lastY to it keeps the next pan delta from
        // jumping by the distance between fingers.
        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
        activePointerId = event.getPointerId(newPointerIndex);
        lastX = event.getX(newPointerIndex);
        lastY = event.getY(newPointerIndex);
    }
    
    private boolean trackPointers(MotionEvent event) {
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                final int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex != -1) {
                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);
                    if (null != listener && multiTouch) {
                        listener.onPan(x - lastX, y - lastY);
                    }
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                multiTouch = false;
                scaling = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 3) {
                    // Stays true even if fingers later drop below three; only UP or CANCEL clears
                    // it.
                    multiTouch = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                break;
        }
        return multiTouch;
    }
    
    @Override
    public void setListener(TransformListener listener) {
        this.listener = listener;
    }
    
    @Override
    public boolean isGesturing() {
        return multiTouch || scaling;
    }
    
    @Override
    public boolean handleTouch(MotionEvent event) {
        // While panning the scale detector is not fed, so a three-finger gesture pans without
        // zooming.
        if (trackPointers(event)) { return true; }
        if (scaleDetector.onTouchEvent(event)) {
            if (scaleDetector.isInProgress()) {
                // Set only once a scale is really in progress, then kept until the sequence ends.
                scaling = true;
            }
            return true;
        }
        return false;
    }
}
