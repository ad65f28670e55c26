/*
 * A ViewPager whose swipe handling can be switched off and whose page-change animation runs for a
 * fixed duration. Through reflection it replaces ViewPager's private scroller with a
 * FactorScroller that ignores the duration it is asked for and uses its own. Both settings can
 * come from XML attributes or from the setters.
 */
package com.ixleria.koocet.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.mihkoolearn.koocet.R;
import com.ixleria.koocet.component.logging.LogFacade;

import java.lang.reflect.Field;

public class HackyViewPager extends ViewPager {

  private static final String TAG = "HackyViewPager";
  private FactorScroller mScroller;
  /**
   * Off by default. Both touch methods then return false, so the pager neither intercepts nor
   * consumes touches, and only programmatic page changes move it.
   */
  private boolean mEnableTouchScroll = false;
  private int mAnimDuration = 500;

  public HackyViewPager(Context context) {
    super(context);
    init(null);
  }

  public HackyViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  private void init(AttributeSet attrs) {
    initScroller();
    if (attrs != null) {
      TypedArray attrsArray =
          getContext().obtainStyledAttributes(attrs, R.styleable.HackyViewPager);
      // The styleable is read by position: index 0 enables touch scrolling, and index 1 is the
      // animation duration, which defaults to 500 ms.
      mEnableTouchScroll = attrsArray.getBoolean(0, false);
      mAnimDuration = attrsArray.getInt(1, mAnimDuration);
      setAnimDuration(mAnimDuration);
      attrsArray.recycle();
    }
  }

  /**
   * Uses reflection on ViewPager's private mScroller and sInterpolator fields so that page
   * animations go through FactorScroller while keeping the pager's interpolator. If either lookup
   * fails, the exception is only logged, the stock scroller stays in place and mScroller stays
   * null.
   */
  void initScroller() {
    try {
      Class<?> viewpager = ViewPager.class;
      Field scroller = viewpager.getDeclaredField("mScroller");
      scroller.setAccessible(true);
      Field interpolator = viewpager.getDeclaredField("sInterpolator");
      interpolator.setAccessible(true);
      mScroller = new FactorScroller(getContext(), (Interpolator) interpolator.get(null));
      scroller.set(this, mScroller);
    } catch (Exception e) {
      LogFacade.logException(e);
    }
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    return mEnableTouchScroll && super.onInterceptTouchEvent(ev);
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    return mEnableTouchScroll && super.onTouchEvent(event);
  }

  public void setAnimDuration(int duration) {
    mScroller.setAnimDuration(duration);
  }

  public void setEnableScroll(boolean enable) {
    mEnableTouchScroll = enable;
  }

  static class FactorScroller extends Scroller {
    int mDuration = 500;

    public FactorScroller(Context context) {
      super(context);
    }

    public FactorScroller(Context context, Interpolator interpolator) {
      super(context, interpolator);
    }

    @TargetApi(11)
    public FactorScroller(Context context, Interpolator interpolator, boolean flywheel) {
      super(context, interpolator, flywheel);
    }

    public void setAnimDuration(int duration) {
      mDuration = duration;
    }

    /**
     * Both overloads pass mDuration, so ViewPager's own computed duration is discarded and every
     * page change takes the same time.
     */
    @Override public void startScroll(int startX, int startY, int dx, int dy) {
      super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override public void startScroll(int startX, int startY, int dx, int dy, int duration) {
      super.startScroll(startX, startY, dx, dy, mDuration);
    }
  }
}
