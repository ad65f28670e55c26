/*
 * Arranges children row by row in a grid of equal-width columns, each row as tall as its tallest
 * child. onMeasure fills columnWidth and rowHeights, which onLayout then reads, so layout depends
 * on a prior measure. layoutChild aligns each child within its cell by gravity.
 */
package com.pelmetor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 等宽的布局
 * <p>
 * 适用于一些不规则的布局
 *
 */
public class EqualWidthLayout extends ViewGroup {

  /**
   * columns是列数
   */
  private int columns = 2;

  private int gravity = Gravity.CENTER;

  /**
   * Height of each row from onMeasure; its length is the row count.
   */
  private int[] rowHeights;

  /**
   * Measured width over columns with integer division: 1001 px in 2 columns gives 500, leaving 1
   * px unused.
   */
  private int columnWidth;

  public EqualWidthLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EqualWidthLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    readAttributes(context, attrs);
  }

  private void readAttributes(Context context, AttributeSet attrs){
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EqualWidthLayout);
    columns = a.getInt(R.styleable.EqualWidthLayout_equalColumns, 2);
    gravity = a.getInt(R.styleable.EqualWidthLayout_android_gravity, Gravity.CENTER_VERTICAL);
    a.recycle();
  }

  private void layoutChild(View child, int left, int top, int height){
    // Only the exact gravity combinations listed move the child; any other value, such as LEFT or
    // TOP alone, keeps the cell's top-left corner. Horizontal cases work within columnWidth,
    // vertical ones within the row height.
    switch (gravity){
      case Gravity.CENTER_HORIZONTAL:
      case Gravity.TOP | Gravity.CENTER_HORIZONTAL:
        left += (columnWidth - child.getMeasuredWidth()) / 2;
        break;
      case Gravity.RIGHT:
        left += columnWidth - child.getMeasuredWidth();
        break;
      case Gravity.CENTER_VERTICAL:
      case Gravity.LEFT | Gravity.CENTER_VERTICAL:
        top += (height - child.getMeasuredHeight()) / 2;
        break;
      case Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL:
        left += (columnWidth - child.getMeasuredWidth()) / 2;
        top += (height - child.getMeasuredHeight()) / 2;
        break;
      case Gravity.CENTER_VERTICAL | Gravity.RIGHT:
        left += columnWidth - child.getMeasuredWidth();
        top += (height - child.getMeasuredHeight()) / 2;
        break;
      case Gravity.BOTTOM:
        top += height - child.getMeasuredHeight();
        break;
      case Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL:
        left += (columnWidth - child.getMeasuredWidth()) / 2;
        top += height - child.getMeasuredHeight();
        break;
    }

    child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {

    // 偏移和移动
    int childCount = getChildCount();
    // Rows round up: 5 children in 2 columns gives 2 full rows plus 1, so 3 rows, the last holding
    // one child.
    int rows = childCount / columns;

    if (childCount % columns != 0) {
      rows++;
    }

    int top = 0;
    int left = 0;
    int index = 0;
    for (int i = 0; i < rows; i++) {
      left = 0;
      index = i * columns;
      for (int j = 0; j < columns; j++) {
        // The last row may be short, so the loop stops at the final child.
        if (index + j >= childCount){
          break;
        }

        View child = getChildAt(index + j);

        layoutChild(child, left, top, rowHeights[i]);

        left += columnWidth;
      }

      top += rowHeights[i];
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // super.onMeasure sets the measured width from the width spec, which the columns then divide.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int childCount = getChildCount();
    int rows = childCount / columns;
    int height = 0;

    if (childCount % columns != 0) {
      rows++;
    }

    rowHeights = new int[rows];

    // 测量宽度
    int width = getMeasuredWidth() / columns;
    columnWidth = width;

    // AT_MOST lets a child be narrower than its column but not wider; heights use this layout's
    // own height spec.
    int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);

    // 测量孩子
    int index = 0;
    int maxHeight = 0;
    for (int i = 0; i < rows; i++) {
      maxHeight = 0;
      index = i * columns;
      for (int j = 0; j < columns; j++) {
        if (index + j >= childCount){
          break;
        }
        View child = getChildAt(index + j);
        measureChild(child, childWidthMeasureSpec, heightMeasureSpec);

        int h = child.getMeasuredHeight();
        if (maxHeight < h){
          maxHeight = h;
        }
      }

      rowHeights[i] = maxHeight;
      height += maxHeight;
    }

    int measuredWidth = getMeasuredWidth();
    // Height is the sum of row heights whatever the height spec says, with no padding added.
    setMeasuredDimension(measuredWidth, height);
  }
}
