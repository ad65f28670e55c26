/*
 * Groups the rich-text views' resource ids by kind in nested classes. Each field is copied from
 * the same-named entry of the package's generated R.
 */
package com.pelmetor.richtext;

/**
 * The resources of the rich-text views, as aapt numbers them in this package's R.
 */
public final class ResourceIds {

    public static final class Ids {
        public static final int loading = R.id.loading;
        public static final int photo = R.id.photo;
        public static final int tex = R.id.tex;
    }

    public static final class Layouts {
        public static final int image_viewer = R.layout.image_viewer;
        public static final int tex_viewer = R.layout.tex_viewer;
    }

    public static final class Styleable {
        /**
         * The array lists TeXView's attributes for obtainStyledAttributes. texSize and texColor
         * below are indexes into the TypedArray it returns, not resource ids.
         */
        public static final int[] TeXView = R.styleable.TeXView;
        public static final int TeXView_texSize = R.styleable.TeXView_texSize;
        public static final int TeXView_texColor = R.styleable.TeXView_texColor;
    }

    public static final class Dimens {
        public static final int inter_line_spacing = R.dimen.inter_line_spacing;
    }
}
