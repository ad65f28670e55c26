/*
 * Clickable link span that takes its color and underline from a link style and hands clicks to the
 * host delegate.
 */
package com.pelmetor.richtext.span;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

import com.pelmetor.richtext.RichTextHost;
import com.pelmetor.richtext.a.DefaultStyle;
import com.pelmetor.richtext.a.StyleProvider;

public class LinkSpan extends URLSpan {

    public static final StyleProvider DEFAULT_STYLE = new DefaultStyle();
    private DefaultStyle.Style style = DefaultStyle.DEFAULT_STYLE;

    public void onClick(View widget) {
        // Clicks on a span whose URL is null or empty are ignored.
        if (!TextUtils.isEmpty(getURL())) RichTextHost.getInstance().getDelegate().onLinkClick(LinkSpan.this, widget);
    }

    public void updateDrawState(TextPaint ds) {
        int color = style.getColor();
        // A color of 0 falls back to the paint's link color, while the default style's nonzero
        // color is used as it is.
        ds.setColor(color == 0 ? ds.linkColor : color);
        ds.setUnderlineText(style.getEnabled());
    }

    protected LinkSpan() {
        // The cast selects the String constructor, so the span starts with a null URL.
        super((String) null);
    }
}
