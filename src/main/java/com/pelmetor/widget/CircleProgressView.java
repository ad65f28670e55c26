/*
 * Draws a ring progress indicator made of a full background circle, a primary arc that starts at
 * the bottom of the circle and sweeps progress / maxValue of 360 degrees, a secondary arc that
 * continues from the primary's end, and multi-line text centred in the ring with optional blocks
 * above and below it. Values come from styled attributes in the constructor and from setters,
 * which store a field and, unless told not to, post a redraw. onDraw takes the centre from the
 * view's size and calls the draw methods in a fixed order, all sharing one Paint and one RectF.
 * onMeasure sets the size to the diameter plus padding.
 */
package com.pelmetor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 绘制分为: 背景环, 完成度弧, 次进度弧, 中间及上下文本
 */
public class CircleProgressView extends View {

    /**
     * When non-zero, this replaces ringThickness for the background circle only; 0 keeps the ring
     * width.
     */
    private int backgroundCircleThickness; //背景环粗细

    /**
     * The outer radius in pixels: strokes are drawn inward from it, so nothing is painted farther
     * than this from the centre.
     */
    private int circleRadius; //半径
    private int ringThickness; //ring宽度

    private int progressTextColor;
    private int progressBackgroundColor; //灰色
    private int progressForegroundColor; //蓝色到1圈
    private int secondaryProgressColor; //次进度颜色

    private String progressText = "";
    /**
     * The space between successive lines within each of the three text blocks.
     */
    private int textGap; //文本上下间距
    private int progressTextSize; //文字大小

    private String topText;
    private String bottomText;
    private int topTextColor;
    private int bottomTextColor;
    private int topTextSize;
    private int bottomTextSize;
    private int gapBetweenTopAndCenter;
    private int gapBetweenBottomAndCenter;

    /**
     * The scale for both progress values: a value equal to maxValue sweeps a full turn.
     */
    private int maxValue;
    private int progressPercent;
    /**
     * The secondary arc's own length, not a total that includes progressPercent.
     */
    private int secondaryProgressPercent;

    private Paint paint;
    /**
     * Created once and reset on each use, so later frames allocate no rectangle.
     */
    private RectF arcBounds;

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.CircleProgressViewStyle);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        initAttributes(attrs, defaultStyle, R.style.DefaultCircleProgressViewStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle, int defStyleRes) {

        // These defaults apply first. With null attrs, fields not set here keep Java's 0 or null,
        // including maxValue, the top and bottom text sizes and colours, and the texts.
        circleRadius = 100;
        ringThickness = 10;

        progressTextColor = 0xff0000ff;
        progressBackgroundColor = 0xff888888;
        progressForegroundColor = 0xff0000ff;
        textGap = 5;

        // 25 px, computed from the default radius rather than from the styled radius read below.
        progressTextSize = Math.round(circleRadius / 4f);

        if (attrs != null) {

            // Each value resolves from the XML first, then the defStyle theme attribute, then the
            // defStyleRes style.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircleProgressView, defStyle, defStyleRes);

            // getDimensionPixelOffset truncates, while the getDimensionPixelSize calls below
            // round.
            backgroundCircleThickness = a.getDimensionPixelOffset(R.styleable.CircleProgressView_backgroundCircleThickness, 0);

            circleRadius = a.getDimensionPixelSize(R.styleable.CircleProgressView_circleRadius, circleRadius);
            ringThickness = a.getDimensionPixelSize(R.styleable.CircleProgressView_ringThickness, ringThickness);

            progressTextColor = a.getColor(R.styleable.CircleProgressView_colorProgressText, progressTextColor);
            // Read after progressTextColor, so top and bottom text default to the styled centre
            // colour rather than the hard-coded one.
            topTextColor = a.getColor(R.styleable.CircleProgressView_topTextColor, progressTextColor);
            bottomTextColor = a.getColor(R.styleable.CircleProgressView_BottomTextColor, progressTextColor);

            // getString gives null when the attribute is absent.
            progressText = a.getString(R.styleable.CircleProgressView_progressText);
            topText = a.getString(R.styleable.CircleProgressView_topText);
            bottomText = a.getString(R.styleable.CircleProgressView_bottomText);

            progressBackgroundColor = a.getColor(R.styleable.CircleProgressView_colorProgressBackground, progressBackgroundColor);
            progressForegroundColor = a.getColor(R.styleable.CircleProgressView_colorProgressForeground, progressForegroundColor);
            secondaryProgressColor = a.getColor(R.styleable.CircleProgressView_colorSecondaryProgressForeground, 0xffffff00);

            progressTextSize = a.getDimensionPixelSize(R.styleable.CircleProgressView_progressTextSize, progressTextSize);
            // Falls back to the centre size resolved on the line before.
            topTextSize = a.getDimensionPixelSize(R.styleable.CircleProgressView_topTextSize, progressTextSize);
            bottomTextSize = a.getDimensionPixelSize(R.styleable.CircleProgressView_bottomTextSize, progressTextSize);

            gapBetweenTopAndCenter = a.getDimensionPixelSize(R.styleable.CircleProgressView_gapBetweenTopAndCenter, 10);
            gapBetweenBottomAndCenter = a.getDimensionPixelSize(R.styleable.CircleProgressView_gapBetweenBottomAndCenter, 10);

            maxValue = a.getInt(R.styleable.CircleProgressView_maxValue, 100);
            progressPercent = a.getInt(R.styleable.CircleProgressView_progress_percent, 0);
            secondaryProgressPercent = a.getInt(R.styleable.CircleProgressView_secondary_progress_percent, 0);

            a.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        // CENTER makes drawText's x the middle of each line, so every line is centred on cx.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private int getProgressTextTop(Canvas canvas, int cx, int cy) {

        String[] lines = progressText.split("\n");
        // The height is lines times the text size plus one gap between each pair. Two lines at 25
        // px with a 5 px gap give 55, so the top is cy - 28. split drops trailing empty strings,
        // so a final newline adds no line.
        int totalHeight = lines.length * progressTextSize + (lines.length - 1) * textGap;

        int top = cy - Math.round(totalHeight / 2f);

        return top;
    }

    private int getProgressTextBottom(Canvas canvas, int cx, int cy) {

        String[] lines = progressText.split("\n");

        int totalHeight = lines.length * progressTextSize + (lines.length - 1) * textGap;

        // Uses the same height as getProgressTextTop, so in that example the bottom is cy + 28.
        int bottom = cy + Math.round(totalHeight / 2f);

        return bottom;
    }

    public void setInnerText(String text) {
        setProgressText(text, true);
    }

    /**
     * Passing false lets several fields change before one redraw; postInvalidate may be called off
     * the UI thread.
     */
    public void setProgressText(String text, boolean invalidate) {
        this.progressText = text;
        if (invalidate) {
            postInvalidate();
        }
    }

    public void setTopText(String text) {
        setTopText2(text, true);
    }

    public void setTopText2(String text, boolean invalidate) {
        this.topText = text;
        if (invalidate) {
            postInvalidate();
        }
    }

    public void setBootomText(String text) {
        setBottomText(text, true);
    }

    public void setBottomText(String text, boolean invalidate) {
        this.bottomText = text;
        if (invalidate) {
            postInvalidate();
        }
    }

    public void setProgress(int value) {
        setProgressPercent(value, true);
    }

    /**
     * The value is in maxValue units: 30 with maxValue 100 sweeps 108 degrees.
     */
    public void setProgressPercent(int value, boolean invalidate) {
        this.progressPercent = value;
        if (invalidate) {
            postInvalidate();
        }
    }

    public void setSecondaryProgress(int value) {
        setSecondaryProgressPercent(value, true);
    }

    public void setSecondaryProgressPercent(int value, boolean invalidate) {
        this.secondaryProgressPercent = value;
        if (invalidate) {
            postInvalidate();
        }
    }

    public void setMaxValue(int v) {
        setMaxValue2(v, true);
    }

    public void setMaxValue2(int v, boolean invalidate) {
        maxValue = v;
        if (invalidate) {
            postInvalidate();
        }
    }

    public void setBackgroundCircleThickness(int backgroundCircleThickness) {
        this.backgroundCircleThickness = backgroundCircleThickness;
        // Always redraws, unlike the setters that take an invalidate flag.
        postInvalidate();
    }

    protected void drawBackground(Canvas canvas, int cx, int cy) {

        // ringThickness is swapped for backgroundCircleThickness for this draw and restored at the
        // end, so the arcs keep their own width.
        int thickness = ringThickness;
        paint.setStyle(Paint.Style.STROKE);

        if (backgroundCircleThickness != 0) {
            ringThickness = backgroundCircleThickness;
        }

        paint.setStrokeWidth(ringThickness);
        paint.setColor(progressBackgroundColor);
        // The radius is reduced by half the stroke so that the stroke's outer edge lies on
        // circleRadius: radius 100 and thickness 10 give a circle of radius 95 painted from 90 to
        // 100.
        canvas.drawCircle(cx, cy, circleRadius - ((float) ringThickness) / 2F, paint);

        ringThickness = thickness;
    }

    protected void drawProgress(Canvas canvas, int cx, int cy) {

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringThickness);
        paint.setColor(progressForegroundColor);

        if (arcBounds == null) {
            arcBounds = new RectF();
        }

        // An empty rectangle moved to (cx, cy) and inset by a negative amount grows into a square
        // centred there. With centre (100, 100), radius 100 and ring 10, it becomes (5, 5, 195,
        // 195).
        arcBounds.setEmpty();
        arcBounds.offset(cx, cy);
        arcBounds.inset((float) ringThickness / 2f - (float) circleRadius, (float) ringThickness / 2f - (float) circleRadius);

        float angle = (float) progressPercent / (float) maxValue * 360;

        // Android measures angles clockwise from 3 o'clock, so a start of 90 is the bottom of the
        // circle and the arc grows clockwise.
        canvas.drawArc(arcBounds, 90, angle, false, paint);
    }

    protected void drawSecondaryProgress(Canvas canvas, int cx, int cy) {

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringThickness);
        paint.setColor(secondaryProgressColor);

        if (arcBounds == null) {
            arcBounds = new RectF();
        }

        arcBounds.setEmpty();
        arcBounds.offset(cx, cy);
        arcBounds.inset((float) ringThickness / 2f - (float) circleRadius, (float) ringThickness / 2f - (float) circleRadius);

        float startAngle = (float) progressPercent / (float) maxValue * 360;
        float angle = (float) secondaryProgressPercent / (float) maxValue * 360;

        // Begins where the primary arc ends: progress 30, secondary 20 and max 100 give a start of
        // 90 + 108 = 198 and a sweep of 72, ending at 270, the top of the circle.
        canvas.drawArc(arcBounds, startAngle + 90, angle, false, paint);
    }

    protected void drawTopText(Canvas canvas, int cx, int cy) {

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(topTextColor);
        paint.setTextSize(topTextSize);

        // getProgressTextTop splits progressText, which can be null. The empty string counts as
        // one line, so the top block still sits above a one-line-high centre space.
        if (TextUtils.isEmpty(progressText)) {
            progressText = "";
        }

        String[] lines = topText.split("\n");
        int totalHeight = lines.length * topTextSize + (lines.length - 1) * textGap;
        // The block ends gapBetweenTopAndCenter above the centre text: a centre top of 87, a gap
        // of 10 and one 25 px line give top 52 and a baseline at 77.
        int top = getProgressTextTop(canvas, cx, cy) - gapBetweenTopAndCenter - Math.round(totalHeight);

        for (String line : lines) {
            // The text size serves as the line height, and each baseline sits at the bottom of its
            // line's box, so descenders extend below it.
            float ty = top + topTextSize;
            canvas.drawText(line, cx, ty, paint);
            top = top + topTextSize + textGap;

        }

    }

    protected void drawBottomText(Canvas canvas, int cx, int cy) {

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bottomTextColor);
        paint.setTextSize(bottomTextSize);

        // The same null guard as in drawTopText, needed because getProgressTextBottom also splits
        // progressText.
        if (TextUtils.isEmpty(progressText)) {
            progressText = "";
        }

        String[] lines = bottomText.split("\n");
        // The first baseline lies one line height below the centre text bottom plus the gap.
        int top = getProgressTextBottom(canvas, cx, cy) + gapBetweenBottomAndCenter + bottomTextSize;

        for (String line : lines) {
            canvas.drawText(line, cx, top, paint);
            top = top + bottomTextSize + textGap;
        }

    }

    protected void drawProgressText(Canvas canvas, int cx, int cy) {

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(progressTextColor);
        paint.setTextSize(progressTextSize);

        int top = getProgressTextTop(canvas, cx, cy);

        String[] lines = progressText.split("\n");

        for (String line : lines) {
            // Each baseline is one text size below its line's top: from top 72 at 25 px with a 5
            // px gap, the baselines fall at 97 and 127.
            canvas.drawText(line, cx, top + progressTextSize, paint);
            top = top + progressTextSize + textGap;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int w = getWidth();
        int h = getHeight();

        // Nothing is drawn until the view is laid out with a positive size.
        if (w <= 0 || h <= 0) {
            return;
        }

        int cx = Math.round(w / 2f);
        int cy = Math.round(h / 2f);

        // The call order sets the stacking: the background first, the primary and then the
        // secondary arc over it, and the text on top.
        drawBackground(canvas, cx, cy);

        // Zero or negative values draw no arc.
        if (progressPercent > 0) {
            drawProgress(canvas, cx, cy);
        }

        if (secondaryProgressPercent > 0) {
            drawSecondaryProgress(canvas, cx, cy);
        }

        if (!TextUtils.isEmpty(progressText)) {
            drawProgressText(canvas, cx, cy);
        }

        if (!TextUtils.isEmpty(topText)) {
            drawTopText(canvas, cx, cy);
        }

        if (!TextUtils.isEmpty(bottomText)) {
            drawBottomText(canvas, cx, cy);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures as the diameter plus padding whatever the parent's spec: radius 100 with 8 px
        // padding on each side gives 216 by 216.
        setMeasuredDimension(
                getPaddingLeft() + circleRadius * 2 + getPaddingRight(),
                getPaddingTop() + circleRadius * 2 + getPaddingBottom()
        );
    }
}
