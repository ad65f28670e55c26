/*
 * Freehand drawing board that holds one stroke in progress in path and bakes each finished stroke
 * into a view-sized bitmap. onDraw paints the bitmap, then the live path, both with the same
 * paint. A thickness change therefore applies to the stroke in progress and all later ones, but
 * not to strokes already baked.
 */
package com.pelmetor.widget.handpad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SimpleWritingBoard extends View {
    
    private Paint paint;
    private Path path;
    private float lastX, lastY;
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private boolean dirty = false;
    
    public SimpleWritingBoard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SimpleWritingBoard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }
    
    private void initPaint() {
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4);
    }
    
    private void startStroke(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
    }
    
    private void endStroke() {
        path.lineTo(lastX, lastY);
        // Commits the stroke to the bitmap; the path is then emptied so onDraw stops drawing it
        // separately.
        bitmapCanvas.drawPath(path, paint);
        path.reset();
    }
    
    private void continueStroke(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        // Moves under 4 px on both axes are ignored; otherwise the previous point is the control
        // point and the midpoint the end, smoothing the line.
        if (dx >= 4 || dy >= 4) {
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
            dirty = true;
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.drawPath(path, paint);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new bitmap per size change, with earlier drawing copied into it; zero width or
        // height makes createBitmap throw.
        Bitmap old = bitmap;
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        if (old != null) {
            bitmapCanvas.drawBitmap(old, 0, 0, null);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // The unmasked action: events carrying a pointer index, such as a second finger going
        // down, match no case, and coordinates are always the first pointer's.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                continueStroke(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                endStroke();
                invalidate();
                break;
        }
        return true;
    }
    
    public void setThickness(int thickness) {
        paint.setStrokeWidth(thickness);
    }
}
