/*
 * Supplies the rich-text host's LaTeX engine and starts the shared engine from the delegate's
 * context on the first request.
 */
package com.pelmetor.richtext.b;

import com.pelmetor.richtext.RichTextHost;
import com.pelmetor.richtext.a.StyleProvider;
import com.pelmetor.tex.LaTeX;

import java.util.HashMap;
import java.util.Map;

public class DefaultRichTextHost extends RichTextHost {

    private Map<String, Object> attributes = new HashMap<String, Object>();
    private Map<String, StyleProvider> styleProviders = new HashMap<String, StyleProvider>();

    @Override
    public LaTeX getLatex() {
        // The init call extracts resources and throws TeXException if the native engine fails to
        // start.
        if (!LaTeX.getInstance().isInitialized()) LaTeX.getInstance().init(getDelegate().getContext());
        return LaTeX.getInstance();
    }
}
