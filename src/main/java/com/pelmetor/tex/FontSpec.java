/*
 * Pairs a typeface with a text size, and CanvasPainter.setFont applies the two to its paint
 * together.
 */
package com.pelmetor.tex;

import android.graphics.Typeface;

public final class FontSpec {
    private Typeface typeface;
    private float textSize;

    public Typeface getTypeface() {
        return typeface;
    }

    public float getTextSize() {
        return textSize;
    }
}
