/*
 * Draws a filled colored rectangle in place of the span's text and reserves room for that
 * rectangle plus a blank gap after it.
 */
package com.pelmetor.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class HighlightSpan extends ReplacementSpan {

    private int extraWidth = 16;
    private int rectWidth = 24;
    /**
     * Negative padding grows the rectangle: -6 puts its top and bottom edges 6 px outside the
     * font's ascent and descent.
     */
    private int verticalPadding = -6;
    private int color = 0xFF00BDE5;

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        // The Paint is shared with text drawing, so its style and color are restored after the
        // rectangle is drawn.
        final Paint.Style old_style = paint.getStyle();
        final int old_color = paint.getColor();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);

        canvas.drawRect(x, y + paint.ascent() - verticalPadding,
                x + rectWidth,
                y + paint.descent() + verticalPadding, paint);

        paint.setStyle(old_style);
        paint.setColor(old_color);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // Rectangle width plus trailing gap, 24 + 16 = 40 px by default; fm is left untouched, so
        // line height is unchanged.
        return rectWidth + extraWidth;
    }

    public void setExtraWidth(int extraWidth) {
        this.extraWidth = extraWidth;
    }

    public void setRectWidth(int rectWidth) {
        this.rectWidth = rectWidth;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
    }
}
