/*
 * Puts three characters in front of its text, covers them with a HighlightSpan whose colour, gap,
 * width and padding come from styled attributes, and removes them again when the block is hidden.
 * The setText override makes every text a caller sets pass through this wrapping, and setShowBlock
 * re-sets the current text to add or remove the prefix. While the block shows, getText returns the
 * prefixed text.
 */
package com.pelmetor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

public class ColorBlockTextView extends TextView {

    /**
     * One span instance serves every text, so its start position marks text this view has already
     * wrapped.
     */
    private HighlightSpan blockSpan;
    private boolean blockVisible;

    static final int prefixLength = "UDA".length();

    public ColorBlockTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.ColorBlockTextViewStyle);
    }

    public ColorBlockTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        blockVisible = true;
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        blockSpan = new HighlightSpan();

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ColorBlockTextView, defStyle, R.style.DefaultColorBlockTextViewStyle);

        int color = a.getColor(R.styleable.ColorBlockTextView_blockColor, 0xff80b0ba);
        int gap = a.getDimensionPixelSize(R.styleable.ColorBlockTextView_blockGap, 16);
        int width = a.getDimensionPixelSize(R.styleable.ColorBlockTextView_blockWidth, 24);
        int extra = a.getDimensionPixelSize(R.styleable.ColorBlockTextView_extraSize, -6);
        blockVisible = a.getBoolean(R.styleable.ColorBlockTextView_showBlock, true);

        a.recycle();

        blockSpan.setColor(color);
        blockSpan.setExtraWidth(gap);
        blockSpan.setRectWidth(width);
        blockSpan.setVerticalPadding(extra);

        // TextView's constructor sets the XML text before blockSpan exists, so that text passed
        // through unchanged; setting it again here adds the prefix.
        setText(getText());
    }

    public void setBlockColor(int color) {
        blockSpan.setColor(color);
        // Only the colour changes, so a redraw is enough and the text is not set again.
        invalidate();
    }

    public void setBlockColorRes(int colorRes) {
        setBlockColor(getContext().getResources().getColor(colorRes));
    }

    public void setShowBlock(boolean showBlock) {
        blockVisible = showBlock;
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {

        // Null only while the TextView constructor is still running.
        if (blockSpan == null) {
            super.setText(text, type);
            return;
        }

        if (text == null) {
            text = "";
        }
        // Only a prefix that this view added carries its span; a text of the caller's own that
        // starts with the same letters is text like any other.
        boolean hasPrefix = text instanceof Spanned && ((Spanned) text).getSpanStart(blockSpan) == 0;

        if (!blockVisible) {
            if (!hasPrefix) {
                super.setText(text, type);
            }
            else {
                super.setText(text.subSequence(prefixLength, text.length()), type);
            }
            return;
        }

        if (!hasPrefix) {
            SpannableStringBuilder editable = new SpannableStringBuilder();
            editable.append("UDA");
            editable.append(text);
            // INCLUSIVE_EXCLUSIVE means text inserted at position 0 joins the span, while text
            // inserted at its end does not.
            editable.setSpan(blockSpan, 0, prefixLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            super.setText(editable, type);
        }
    }
}
