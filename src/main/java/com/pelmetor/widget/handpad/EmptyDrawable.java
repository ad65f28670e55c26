/*
 * A Drawable that paints nothing but reports the width and height given to its constructor as its
 * intrinsic size, so a view that sizes itself from it keeps that space blank.
 */
package com.pelmetor.widget.handpad;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

/**
 * 不绘制任何内容、只提供固有尺寸的Drawable
 */
public class EmptyDrawable extends Drawable {
    private int width;
    private int height;

    public EmptyDrawable(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void draw(Canvas canvas) {
    }

    public int getIntrinsicHeight() {
        return this.height;
    }

    public int getIntrinsicWidth() {
        return this.width;
    }

    public int getOpacity() {
        return 0;
    }

    /**
     * Alpha and colour filter are ignored, since nothing is ever drawn.
     */
    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter colorFilter) {
    }
}
