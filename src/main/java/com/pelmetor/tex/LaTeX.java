/*
 * Entry point to the native LaTeX engine. One shared instance is started once with a context and
 * then parses formulas into TeXRender objects, and loading the class loads the native library.
 */
package com.pelmetor.tex;

import android.content.Context;

import com.pelmetor.tex.resource.ResourceInstaller;

public final class LaTeX {

    static {
        System.loadLibrary("tex");
        native_load();
    }

    private static native void native_load();

    private static native long native_parse(String formula, int manuallyType, float texSize, float interLineSpacing, int color);

    private static LaTeX instance;
    private static Context context;

    private static native boolean native_init(String path);

    public static LaTeX getInstance() {
        if (instance == null) instance = new LaTeX();
        return instance;
    }

    public TeXRender render(String formula, int manuallyType, float texSize, float interLineSpacing, int color) {
        long handler = native_parse(formula, manuallyType, texSize, interLineSpacing, color);
        // A zero handle from the parser means failure and raises TeXException.
        if (handler == 0) throw new TeXException("Error occur while parsing latex: " + formula);
        TeXRender tex = new TeXRender(handler);
        int width = tex.getWidth();
        // A formula wider than the limit has its size scaled by the ratio of limit to width; for
        // example, a limit of 1000, a width of 1500 and a size of 42 give 28.
        if (width > manuallyType) tex.setSize(((float)manuallyType / width) * texSize);
        return tex;
    }

    public void init(Context ctx) {
        context = ctx;
        ResourceInstaller.getInstance().setContext(ctx).extractResources();
        // Resources are extracted first, because the native engine receives their base path.
        if (!native_init(ResourceInstaller.getInstance().getBasePath())) {
            throw new TeXException("Error occured when initialize LaTeX engine.");
        }
    }

    public boolean isInitialized() {
        // Reports whether init has stored a context.
        return context != null;
    }
}
