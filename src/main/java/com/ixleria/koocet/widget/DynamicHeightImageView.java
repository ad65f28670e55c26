/*
 * An image view whose height follows its width by a settable ratio; with a ratio of zero or less
 * it measures like a normal image view.
 */
package com.ixleria.koocet.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class DynamicHeightImageView extends AppCompatImageView {

  private double mHeightRatio;

  public DynamicHeightImageView(Context context) {
    super(context);
  }

  public DynamicHeightImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public double getHeightRatio() {
    return mHeightRatio;
  }

  /**
   * The height is width times ratio, truncated, and the height spec is ignored: a width of 300
   * with ratio 0.75 measures 300 by 225.
   */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (mHeightRatio > 0.0) {
      int width = View.MeasureSpec.getSize(widthMeasureSpec);
      int height = (int) (width * mHeightRatio);
      setMeasuredDimension(width, height);
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  /**
   * A new layout pass is requested only when the ratio actually changes.
   */
  public void setHeightRatio(double heightRatio) {
    if (heightRatio != mHeightRatio) {
      mHeightRatio = heightRatio;
      requestLayout();
    }
  }
}
