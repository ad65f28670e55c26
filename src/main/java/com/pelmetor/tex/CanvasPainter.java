/*
 * Draws operations from the TeX engine onto an Android canvas and maps every coordinate through
 * its own scale and translation. The canvas is held by a weak reference and set with setCanvas,
 * and each drawing call does nothing while no canvas is available. Translate and scale change only
 * the matrix array, while rotate also turns the canvas and resetTransform turns it back. Stroke
 * width and text size are scaled at draw time and then restored, so values given through the
 * setters stay in unscaled units.
 */
package com.pelmetor.tex;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

public final class CanvasPainter {

    /**
     * A weak reference lets the canvas be collected, after which getCanvas returns null.
     */
    private WeakReference<Canvas> canvasRef;

    private TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    // [0] scale x, [2] translate x, [4] scale y, [5] translate y,
    // [6] rotation in degrees, [7]/[8] rotation center
    private float[] matrix = new float[]{1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f};

    /**
     * While true, setColor leaves the paint color as it is.
     */
    private boolean colorLocked = false;

    public CanvasPainter() {
        this(null);
    }

    public CanvasPainter(Canvas canvas) {
        // A null canvas leaves canvasRef null, which getCanvas reports as no canvas.
        if (canvas != null) canvasRef = new WeakReference<Canvas>(canvas);
        initPaint();
    }

    /**
     * Reused by drawChar, which clears it before each character.
     */
    private StringBuilder textBuffer = new StringBuilder();
    /**
     * Scratch rectangle reused by each rounded-rectangle draw.
     */
    private RectF rect = new RectF();

    /**
     * Maps the corner through the matrix and scales size and corner radii per axis, but the stroke
     * width uses the vertical scale only. Style and stroke width are restored afterwards so the
     * next command sees its own unscaled values.
     */
    private void drawRoundRectStyled(float x, float y, float width, float height, float rx, float ry, Paint.Style style) {
        Canvas canvas = getCanvas();
        if (canvas != null) {
            Paint.Style oldStyle = paint.getStyle();
            paint.setStyle(style);
            float sw = paint.getStrokeWidth();
            paint.setStrokeWidth(scaleHeight(sw));
            rect.left = transformX(x);
            rect.top = transformY(y);
            rect.right = rect.left + scaleWidth(width);
            rect.bottom = rect.top + scaleHeight(height);
            float rxx = scaleWidth(rx);
            float ryy = scaleHeight(ry);
            canvas.drawRoundRect(rect, rxx, ryy, paint);
            paint.setStyle(oldStyle);
            paint.setStrokeWidth(sw);
        }
    }

    /**
     * Uses the same mapping as the rounded version; for example, with scale 2 and translation 10,
     * x = 5 and width = 3 give a rectangle from 20 to 26.
     */
    private void drawRectStyled(float x, float y, float width, float height, Paint.Style style) {
        Canvas canvas = getCanvas();
        if (canvas != null) {
            Paint.Style oldStyle = paint.getStyle();
            paint.setStyle(style);
            float sw = paint.getStrokeWidth();
            paint.setStrokeWidth(scaleHeight(sw));
            x = transformX(x);
            y = transformY(y);
            canvas.drawRect(x, y, x + scaleWidth(width), y + scaleHeight(height), paint);
            paint.setStyle(oldStyle);
            paint.setStrokeWidth(sw);
        }
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        // This text size applies until setFont supplies one.
        paint.setTextSize(46);
    }

    public Canvas getCanvas() {
        return canvasRef == null ? null : canvasRef.get();
    }

    public void drawChar(char c, float x, float y) {
        textBuffer.delete(0, textBuffer.length());
        textBuffer.append(c);
        drawText(textBuffer.toString(), x, y);
    }

    public void setStrokeWidth(float sw) {
        paint.setStrokeWidth(sw);
    }

    public void translate(float x, float y) {
        // The offset is multiplied by the current scale, so with scale 2 a call to translate(5, 5)
        // moves the origin 10 pixels on each axis.
        matrix[0x02] += matrix[0x00] * x;
        matrix[0x05] += matrix[0x04] * y;
    }

    public void rotate(float angle, float x0, float y0) {
        // The angle arrives in radians, and the matrix keeps a running total in degrees for
        // resetTransform.
        matrix[0x06] += (float) (angle / Math.PI * 180);
        // The center is stored in canvas coordinates, and each rotate replaces the previous
        // center.
        matrix[0x07] = transformX(x0);
        matrix[0x08] = transformY(y0);
        Canvas canvas = getCanvas();
        if (canvas != null) canvas.rotate((float) (angle / Math.PI * 180), getRotateCenterX(), getRotateCenterY());
    }

    public void drawLine(float x0, float y0, float x1, float y1) {
        Canvas canvas = getCanvas();
        if (canvas != null) {
            float sw = paint.getStrokeWidth();
            float scaled = scaleHeight(sw);
            // A scaled stroke under one pixel is raised to one so that thin rules still show.
            scaled = scaled < 1 ? 1 : scaled;
            paint.setStrokeWidth(scaled);
            canvas.drawLine(transformX(x0), transformY(y0), transformX(x1), transformY(y1), paint);
            paint.setStrokeWidth(sw);
        }
    }

    public void drawRoundRect(float x, float y, float width, float height, float rx, float ry) {
        drawRoundRectStyled(x, y, width, height, rx, ry, Paint.Style.STROKE);
    }

    public void setStrokeStyle(float width, float miterLimit, int endCap, int lineJoin) {
        paint.setStrokeWidth(width);
        paint.setStrokeMiter(miterLimit);
        // Codes outside 0 to 2 leave the current cap unchanged, and the same holds for the join
        // switch below.
        switch (endCap) {
            case 0:
                paint.setStrokeCap(Paint.Cap.BUTT);
                break;
            case 1:
                paint.setStrokeCap(Paint.Cap.ROUND);
                break;
            case 2:
                paint.setStrokeCap(Paint.Cap.SQUARE);
                break;
        }
        switch (lineJoin) {
            case 0:
                paint.setStrokeJoin(Paint.Join.BEVEL);
                break;
            case 1:
                paint.setStrokeJoin(Paint.Join.MITER);
                break;
            case 2:
                paint.setStrokeJoin(Paint.Join.ROUND);
                break;
        }
    }

    public void setColor(int color) {
        if (!colorLocked) paint.setColor(color);
    }

    public void setCanvas(Canvas canvas) {
        // Replaces any earlier canvas; TeXView calls this on each onDraw before drawing.
        canvasRef = new WeakReference<Canvas>(canvas);
    }

    public void setFont(FontSpec font) {
        // Both values are stored unscaled and are scaled only inside drawText.
        paint.setTypeface(font.getTypeface());
        paint.setTextSize(font.getTextSize());
    }

    public void drawText(String text, float x, float y) {
        Canvas canvas = getCanvas();
        if (canvas != null) {
            float fontSize = paint.getTextSize(), textScaleX = paint.getTextScaleX();
            // Text size follows the vertical scale, and the horizontal stretch is the ratio of the
            // two scales; with x scale 2, y scale 1 and size 46, text draws at 46 with a stretch
            // of 2.
            paint.setTextSize(getScaleY() * fontSize);
            paint.setTextScaleX(getScaleX() / getScaleY());
            canvas.drawText(text, transformX(x), transformY(y), paint);
            paint.setTextSize(fontSize);
            paint.setTextScaleX(textScaleX);
        }
    }

    public float transformX(float x0) {
        return matrix[0x00] * x0 + matrix[0x02];
    }

    public void resetTransform() {
        float rotate = getRotation(), cx = getRotateCenterX(), cy = getRotateCenterY();
        Canvas canvas = getCanvas();
        // The matrix goes back to identity, and the rotation read just before is undone by turning
        // the canvas through the negative total around the last stored center.
        matrix = new float[]{1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        if(canvas != null) canvas.rotate(-rotate, cx, cy);
    }

    public void scale(float x, float y) {
        // Only the scale factors are multiplied, so translations already applied stay where they
        // are.
        matrix[0x00] *= x;
        matrix[0x04] *= y;
    }

    public void strokeRect(float x, float y, float width, float height) {
        drawRectStyled(x, y, width, height, Paint.Style.STROKE);
    }

    public void fillRoundRect(float x, float y, float width, float height, float rx, float ry) {
        drawRoundRectStyled(x, y, width, height, rx, ry, Paint.Style.FILL);
    }

    public float getScaleX() {
        return matrix[0x00];
    }

    public float transformY(float y0) {
        return matrix[0x04] * y0 + matrix[0x05];
    }

    public void fillRect(float x, float y, float width, float height) {
        drawRectStyled(x, y, width, height, Paint.Style.FILL);
    }

    public float getScaleY() {
        return matrix[0x04];
    }

    public float scaleWidth(float width) {
        return matrix[0x00] * width;
    }

    public float getRotateCenterX() {
        return matrix[0x07];
    }

    public float scaleHeight(float height) {
        return matrix[0x04] * height;
    }

    public float getRotateCenterY() {
        return matrix[0x08];
    }

    public float getRotation() {
        return matrix[0x06];
    }
}
