/*
 * Shows a drawable through an image matrix built from a placement step (baseMatrix, chosen by the
 * scaleType field) followed by user pan and zoom (userMatrix), and draws freehand strokes over it
 * in view coordinates. When there is no drawable, an empty one sized to the view is used.
 * One-finger touches build strokes. Every event also goes to a TouchGestureHandler. While it
 * reports a gesture the stroke in progress is dropped, and its onPan and onZoom callbacks move the
 * image. Each time the image moves, every finished stroke path is transformed by the same change,
 * including centerImage's edge correction and relayouts, so strokes stay over the same part of the
 * image.
 */
package com.pelmetor.widget.handpad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ScalableWritingBoard extends ImageView implements ViewTreeObserver.OnGlobalLayoutListener, TouchGestureHandler.TransformListener {
    
    /**
     * One freehand line; colour and width are captured when it starts, so setColor and
     * setThickness affect only later strokes.
     */
    private static class Stroke {
        Path path;
        int color;
        float width;
        Stroke(Path path, int color, float width) {
            this.path = path;
            this.color = color;
            this.width = width;
        }
    }
    
    private Paint strokePaint;
    private Stroke currentStroke;
    private float lastX, lastY;
    private List<Stroke> strokes = new ArrayList<Stroke>();
    private int strokeColor = Color.BLACK;
    private float thickness = 4f;
    
    /**
     * Scratch objects reused on every draw by drawStrokes and isVisible.
     */
    private RectF strokeBounds = new RectF();
    private Rect screenRect = new Rect();
    /**
     * Display area from (0, 0); empty until onGlobalLayout sets it, and quickReject rejects
     * everything against an empty region, so no stroke is drawn before the first layout.
     */
    private Region clipRegion = new Region();
    
    private TouchGestureHandler gestureHandler;
    /**
     * Placement rule for layoutImage and centerImage, separate from ImageView's own scale type,
     * which initView fixes to MATRIX so setImageMatrix takes effect.
     */
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private final Matrix strokeMatrix = new Matrix();
    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF imageBounds = new RectF();
    /**
     * Returned by centerImage and overwritten on each call.
     */
    private final PointF offset = new PointF();
    
    private GestureDetector tapDetector;
    private float defaultZoom = 1.75f, minZoom = 1.0f, maxZoom = 4.0f;
    
    private GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {
        
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }
        
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
        
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }
    };
    
    public ScalableWritingBoard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    
    public ScalableWritingBoard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * Writes into the shared imageBounds, which the next call overwrites; null when there is no
     * drawable.
     */
    private RectF mapImageBounds(Matrix matrix) {
        RectF result = null;
        final Drawable drawable = getDrawable();
        if (null != drawable) {
            imageBounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(imageBounds);
            result = imageBounds;
        }
        return result;
    }
    
    /**
     * The stroke in progress is drawn before the finished ones; visibility is judged from exact
     * path bounds, not counting stroke width.
     */
    private void drawStrokes(Canvas canvas) {
        if (null != currentStroke) {
            currentStroke.path.computeBounds(strokeBounds, true);
            if (isVisible(strokeBounds)) {
                strokePaint.setStrokeWidth(currentStroke.width);
                strokePaint.setColor(currentStroke.color);
                canvas.drawPath(currentStroke.path, strokePaint);
            }
        }

        for (Stroke stroke : strokes) {
            stroke.path.computeBounds(strokeBounds, true);
            if (isVisible(strokeBounds)) {
                strokePaint.setStrokeWidth(stroke.width);
                strokePaint.setColor(stroke.color);
                canvas.drawPath(stroke.path, strokePaint);
            }
        }
    }
    
    private int getDisplayHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getDisplayWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void layoutImage(Drawable drawable) {
        // baseMatrix can be null when ImageView's constructor calls the overridden image setters,
        // since this class's field initialisers run only after the super constructor returns.
        if (null == drawable || null == baseMatrix) { return; }
        float dw = getDisplayWidth();
        float dh = getDisplayHeight();
        int iw = drawable.getIntrinsicWidth();
        int ih = drawable.getIntrinsicHeight();
        baseMatrix.reset();
        float widthScale = dw / iw;
        float heightScale = dh / ih;
        if (this.scaleType == ScaleType.CENTER) {
            baseMatrix.postTranslate((dw - iw) / 2F, (dh - ih) / 2F);
        } else if (this.scaleType == ScaleType.CENTER_CROP) {
            // Cover: the larger scale fills both sides. A 500 x 500 image in a 1080 x 1920 area
            // scales by 3.84 to 1920 x 1920 and shifts x by -420.
            float scale = Math.max(widthScale, heightScale);
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((dw - (scale * iw)) / 2F, (dh - (scale * ih)) / 2F);
        } else if (this.scaleType == ScaleType.CENTER_INSIDE) {
            // Fits inside but never enlarges, since the scale is capped at 1.
            float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((dw - (scale * iw)) / 2F, (dh - (scale * ih)) / 2F);
        } else {
            RectF drawableRect = new RectF(0, 0, iw, ih);
            RectF screenRect = new RectF(0, 0, dw, dh);
            // Values with no case here, such as MATRIX, leave baseMatrix as the identity.
            switch(this.scaleType) {
                case FIT_CENTER:
                    baseMatrix.setRectToRect(drawableRect, screenRect, Matrix.ScaleToFit.CENTER);
                    break;
                case FIT_START:
                    baseMatrix.setRectToRect(drawableRect, screenRect, Matrix.ScaleToFit.START);
                    break;
                case FIT_END:
                    baseMatrix.setRectToRect(drawableRect, screenRect, Matrix.ScaleToFit.END);
                    break;
                case FIT_XY:
                    baseMatrix.setRectToRect(drawableRect, screenRect, Matrix.ScaleToFit.FILL);
                    break;
            }
        }
        // A new placement discards earlier user pan and zoom.
        resetTransform();
    }
    
    private boolean isVisible(RectF bounds) {
        screenRect.set((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom);
        // Bounds are truncated to whole pixels; quickReject is true when the rectangle misses the
        // region.
        return !clipRegion.quickReject(screenRect);
    }

    private void initView() {
        setDrawingCacheEnabled(true);
        setScaleType(ImageView.ScaleType.MATRIX);
        // Runs on every layout pass, refreshing the empty drawable, clip region, placement and
        // stroke positions.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        gestureHandler = new ScaleTouchHandler(getContext());
        gestureHandler.setListener(this);
        tapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener());
        tapDetector.setOnDoubleTapListener(doubleTapListener);
    }
    
    private void startStroke(float x, float y) {
        currentStroke = new Stroke(new Path(), strokeColor, thickness);
        currentStroke.path.reset();
        currentStroke.path.moveTo(x, y);
        lastX = x;
        lastY = y;
        invalidate();
    }
    
    private void zoomAt(float zoom, float centerX, float centerY) {
        // Scale about the focus, then centerImage adds a correcting translation; strokes get the
        // same scale about the same focus followed by that translation, in the order userMatrix
        // received them. With no drawable the strokes stay put though userMatrix was already
        // scaled.
        userMatrix.postScale(zoom, zoom, centerX, centerY);
        PointF point = applyDrawMatrix();
        if (null == point) { return; }
        strokeMatrix.setScale(zoom, zoom, centerX, centerY);
        strokeMatrix.postTranslate(point.x, point.y);
        for (Stroke stroke : strokes) {
            stroke.path.transform(strokeMatrix);
        }
        invalidate();
    }
    
    private void endStroke() {
        if (currentStroke != null) {
            // A stroke with nothing recorded is discarded rather than kept.
            if (currentStroke.path.isEmpty()) {
                currentStroke = null;
            }
            else {
                // Ends the curve at the last accepted point, since each quadTo only reaches a
                // midpoint.
                currentStroke.path.lineTo(lastX, lastY);
                strokes.add(currentStroke);
                currentStroke = null;
                invalidate();
            }
        }
    }
    
    private void continueStroke(float x, float y) {
        if (currentStroke != null) {
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            // Moves under 4 px on both axes are ignored. Otherwise the previous point is the
            // control point and the midpoint the end: last (10, 10) and new (20, 14) give
            // quadTo(10, 10, 15, 12).
            if (dx >= 4 || dy >= 4) {
                currentStroke.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                invalidate();
            }
        }
    }
    
    private void cancelStroke() {
        clearCurrentStroke();
        invalidate();
    }
    
    private void panBy(float dx, float dy) {
        userMatrix.postTranslate(dx, dy);
        PointF point = applyDrawMatrix();
        if (null == point) { return; }
        // The pan delta plus centerImage's correction, the same total userMatrix received.
        strokeMatrix.setTranslate(point.x + dx, point.y + dy);
        for (Stroke stroke : strokes) {
            stroke.path.transform(strokeMatrix);
        }
        invalidate();
    }
    
    private void clearCurrentStroke() {
        currentStroke = null;
    }
    
    private PointF applyDrawMatrix() {
        // Centring runs before setImageMatrix so the applied matrix already includes the
        // correction.
        PointF point = centerImage();
        if (null == point) { return null; }
        setImageMatrix(getDrawMatrix());
        return point;
    }
    
    private void resetTransform() {
        userMatrix.reset();
        setImageMatrix(getDrawMatrix());
        centerImage();
    }
    
    private Matrix getDrawMatrix() {
        // Placement first, then user pan and zoom applied after it in view space.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        return drawMatrix;
    }
    
    /**
     * Per dimension, an image no larger than the display is aligned to start, end or centre by
     * scaleType; a larger one is shifted only if an edge has come inside. Display 1000 px tall: an
     * image 600 tall at top 100 gives deltaY = (1000 - 600) / 2 - 100 = 100; one 1600 tall with
     * top 50 gives -50.
     */
    private PointF centerImage() {
        RectF rect = mapImageBounds(getDrawMatrix());
        if (rect == null) { return null; }
        
        float deltaX = 0;
        float deltaY = 0;
        
        float height = rect.height();
        float width = rect.width();
        int screenHeight = getDisplayHeight();
        if (height <= screenHeight) {
            switch (scaleType) {
                case FIT_START:
                    deltaY = -rect.top;
                    break;
                case FIT_END:
                    deltaY = screenHeight - height - rect.top;
                    break;
                default:
                    deltaY = (screenHeight - height) / 2 - rect.top;
                    break;
            }
        }
        else if (rect.top > 0) {
            deltaY = -rect.top;
        }
        else if (rect.bottom < screenHeight) {
            deltaY = screenHeight - rect.bottom;
        }
        
        int screenWidth = getDisplayWidth();
        if (width <= screenWidth) {
            switch (scaleType) {
                case FIT_START:
                    deltaX = -rect.left;
                    break;
                case FIT_END:
                    deltaX = screenWidth - width - rect.left;
                    break;
                default:
                    deltaX = (screenWidth - width) / 2 - rect.left;
                    break;
            }
        }
        else if (rect.left > 0) {
            deltaX = -rect.left;
        }
        else if (rect.right < screenWidth) {
            deltaX = screenWidth - rect.right;
        }
        
        userMatrix.postTranslate(deltaX, deltaY);
        offset.set(deltaX, deltaY);
        return offset;
    }
    
    public void relayoutImage() {
        layoutImage(getDrawable());
    }
    
    @Override
    public void onPan(float dx, float dy) {
        panBy(dx, dy);
    }
    
    @Override
    public void onZoom(float factor, float focusX, float focusY) {
        zoomAt(factor, focusX, focusY);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStrokes(canvas);
    }
    
    @Override
    public void onGlobalLayout() {
        if (getDrawable() == null) {
            // Gives the board an image even without content, so placement and stroke mapping have
            // bounds; setImageDrawable also lays it out.
            setImageDrawable(new EmptyDrawable(getDisplayWidth(), getDisplayHeight()));
        }
        clipRegion.set(0, 0, getDisplayWidth(), getDisplayHeight());
        // Strokes are mapped from the old placement to the new one so they stay on the image.
        Matrix inverse = new Matrix();
        // Taken before layoutImage replaces both matrices. Inverse then new draw matrix maps each
        // point from its old view position to image coordinates to its new view position. A matrix
        // with zero scale can't be inverted, and then strokes are left unmoved.
        boolean invertible = getDrawMatrix().invert(inverse);
        layoutImage(getDrawable());
        if (invertible) {
            strokeMatrix.set(inverse);
            strokeMatrix.postConcat(getDrawMatrix());
            for (Stroke stroke : strokes) {
                stroke.path.transform(strokeMatrix);
            }
            invalidate();
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the handler first so it can track pointers even while a stroke is
        // being drawn.
        gestureHandler.handleTouch(event);
        if (gestureHandler.isGesturing()) {
            // 两根手指开始触摸屏幕后, 不会删除已画的线条, 并且后续不会再产生新的线条
            clearCurrentStroke();
        }
        else {
            int action = MotionEventCompat.getActionMasked(event);
            // Coordinates of the pointer this action concerns; pointer down and pointer up actions
            // match no case below.
            int index = MotionEventCompat.getActionIndex(event);
            float x = MotionEventCompat.getX(event, index);
            float y = MotionEventCompat.getY(event, index);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    startStroke(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    continueStroke(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    endStroke();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    cancelStroke();
                    break;
            }
        }
        // Always consumes the event so the rest of the touch sequence keeps arriving.
        return true;
    }
    
    public void setColor(int color) {
        this.strokeColor = color;
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        relayoutImage();
    }
    
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        relayoutImage();
    }
    
    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        relayoutImage();
    }
    
    public void setThickness(float thickness) {
        this.thickness = thickness;
    }
}
