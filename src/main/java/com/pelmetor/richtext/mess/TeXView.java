/*
 * Custom view that draws one LaTeX formula rendered by the shared engine. Size and color come from
 * XML attributes and default to 42 pixels and black. setLatex renders the formula, then asks for a
 * new layout and a redraw. onMeasure grows the view to fit the formula plus padding, and onDraw
 * centers the formula in any spare space with one painter that is pointed at each new canvas.
 */
package com.pelmetor.richtext.mess;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.pelmetor.richtext.RichTextHost;
import com.pelmetor.richtext.ResourceIds;
import com.pelmetor.tex.CanvasPainter;
import com.pelmetor.tex.TeXRender;

public class TeXView extends View {

    private int texSize = 42;
    private int texColor = Color.BLACK;

    private TeXRender render;
    private CanvasPainter painter = new CanvasPainter();

    /**
     * Views created in code keep the default size and color, because no attributes are read.
     */
    public TeXView(Context context) {
        super(context);
    }

    public TeXView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public TeXView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable.TeXView);
        // The dimension is converted to whole pixels, and 42 applies when the attribute is absent.
        texSize = arr.getDimensionPixelSize(ResourceIds.Styleable.TeXView_texSize, 42);
        texColor = arr.getColor(ResourceIds.Styleable.TeXView_texColor, Color.BLACK);
        arr.recycle();
    }

    protected void onDraw(Canvas canvas) {
        // Until setLatex has run, nothing is drawn.
        if (render != null) {
            painter.setCanvas(canvas);
            int x = getPaddingLeft(),
                    y = getPaddingTop();
            int vw = getWidth(), rw = render.getWidth();
            // When the view is wider than the formula, the formula is centered and the left
            // padding is ignored; for example, a view 300 wide and a formula 200 wide give x = 50.
            if (vw > rw) x = (vw - rw) / 2;
            int vh = getHeight(), rh = render.getHeight();
            // Vertical position of the top of the formula: half of the spare height above it.
            if (vh > rh) y = (vh - rh) / 2;
            render.draw(painter, x, y);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets the default measurement first, so a view with no formula still has a measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        if (render != null) {
            final int h = render.getHeight() + getPaddingTop() + getPaddingBottom();
            final int w = render.getWidth() + getPaddingLeft() + getPaddingRight();
            int vw = MeasureSpec.getSize(widthMeasureSpec);
            // Takes the larger of the offered size and the needed size, so the view never measures
            // smaller than formula plus padding, even under an exact spec.
            vw = vw >= w ? vw : w;
            int vh = MeasureSpec.getSize(heightMeasureSpec);
            vh = vh >= h ? vh : h;
            setMeasuredDimension(vw, vh);
        }
    }


    public void setLatex(String latex) {
        float lineSpacing = getContext().getResources().getDimension(ResourceIds.Dimens.inter_line_spacing);
        if (latex.startsWith("$$")) latex = latex.substring(1, latex.length() - 1);
        // 1048576 is the width limit; wider renders would be scaled down
        render = RichTextHost.getInstance().getLatex().render(latex, 1048576, texSize, lineSpacing, texColor);
        // Layout comes first because a new formula can need a different measured size, and then a
        // redraw.
        requestLayout();
        invalidate();
    }
}
