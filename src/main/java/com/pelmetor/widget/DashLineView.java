/*
 * Draws one horizontal dashed line across the top edge of the view, using stroke width, colour and
 * dash lengths read from attributes in the constructor; onDraw rebuilds the path for the current
 * measured width on each draw.
 */
package com.pelmetor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 绘制虚线的view
 */
public class DashLineView extends View {
  private int dashLength = 3;
  private int lineLength = 9;
  private int strokeWidth = 3;
  private int strokeColor = 0xff00bde5;

  private Paint paint;
  private Path path;
  private DashPathEffect dashEffect;

  public DashLineView(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.DashLineViewStyle);
  }

  public DashLineView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    readAttributes(attrs, defStyle);
  }

  /**
   * 绘制工具初始化
   */
  private void initPaint() {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(strokeWidth);
    paint.setColor(strokeColor);
    path = new Path();
    // Intervals alternate drawn and skipped: lineLength drawn, dashLength skipped, so the defaults
    // 9 and 3 repeat every 12 px; phase 1 starts the pattern 1 px in.
    dashEffect = new DashPathEffect(new float[]{lineLength, dashLength}, 1.0f);
  }

  private void readAttributes(AttributeSet attrs, int defStyle) {
    Context context = getContext();

    // 读取属性
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DashLineView,
        defStyle, R.style.DefaultDashLineViewStyle);
    // Dimensions are truncated to int, so 2.7 px becomes 2.
    dashLength = (int) a.getDimension(R.styleable.DashLineView_dashLength, dashLength);
    lineLength = (int) a.getDimension(R.styleable.DashLineView_lineLength, lineLength);
    strokeWidth = (int) a.getDimension(R.styleable.DashLineView_strokeLineWidth, strokeWidth);
    strokeColor = a.getColor(R.styleable.DashLineView_strokeColor, strokeColor);
    a.recycle();

    initPaint();
  }


  @Override
  protected void onDraw(Canvas canvas) {
    path.reset();
    // The line runs along y = 0, so the stroke is centred on the top edge.
    path.moveTo(0,0);
    path.lineTo(getMeasuredWidth(),0);
    paint.setPathEffect(dashEffect);
    canvas.drawPath(path,paint);
  }
}
