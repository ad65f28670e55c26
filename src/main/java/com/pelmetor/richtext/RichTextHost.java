/*
 * Holds one process-wide host, created on first use, that the rich-text views ask for their LaTeX
 * engine and for the app's Delegate. getDelegate returns null until setDelegate has been called.
 */
package com.pelmetor.richtext;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelmetor.richtext.b.DefaultRichTextHost;
import com.pelmetor.richtext.span.LinkSpan;
import com.pelmetor.tex.LaTeX;

/**
 * What the rich-text views need from the app that uses them: the LaTeX engine, and through the
 * Delegate the app sets, its context, image loading and what a link click does.
 */
public abstract class RichTextHost {

    /**
     * The app's side of the rich-text views.
     */
    public interface Delegate {
        Context getContext();

        DisplayImageOptions getImageConfig();

        ImageLoader getImageLoader();

        void onLinkClick(LinkSpan span, View widget);
    }

    private static RichTextHost instance;
    private Delegate delegate;

    /**
     * Synchronized so that concurrent first calls still create a single DefaultRichTextHost.
     */
    public static synchronized RichTextHost getInstance() {
        if (instance == null) {
            instance = new DefaultRichTextHost();
        }
        return instance;
    }

    public abstract LaTeX getLatex();

    public Delegate getDelegate() {
        return delegate;
    }

    /**
     * A later call replaces the delegate for every user of the shared host.
     */
    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }
}
