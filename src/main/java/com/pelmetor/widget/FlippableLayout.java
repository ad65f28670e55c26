package com.pelmetor.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.pelmetor.animation.Rotate3dAnimation;

/**
 * Implements a Layout which can flip between two of its direct children.
 *
 */
public class FlippableLayout extends FrameLayout {

  /**
   * 1 means the front shows and -1 means the back; FlipRunnable negates it.
   */
  private int side = 1;

  private View frontView;

  private View backView;

  public FlippableLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FlippableLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * 翻转动画
   * @param duration 动画所需时间
   */
  private void flip(int duration){
		/*
		 * 更快翻转动画的时间如果当前位置不是固定为0，
		 * 然后我们预期滑动0，首先我们设置固定为0，后翻动画开始
		 */
			/*
			 * Reset first the 0, flip animation starts from here.
			 */
    if (Build.VERSION.SDK_INT >= 11){
      setRotationX(0);
    }

    // Only the first half of the flip, to 90 degrees, runs here. At 90 degrees the view is
    // edge-on, so FlipAnimationListener then swaps visibility and runs the second half.
    if (side == 1) {
      // 翻转到背部
      startRotation(side, 0, 90, duration);
    } else {
      // 翻转到前面
      startRotation(side, 180, 90, duration);
    }
  }

  /**
   * 开始旋转动画
   * @param side 当前面
   * @param from 起始角度
   * @param to   结束角度
   * @param duration 动画持续时间
   */
  private void startRotation(int side, float from, float to, int duration) {
    // 计算中心点
    final float centerX = getWidth() / 2.0f;
    final float centerY = getHeight() / 2.0f;
    // 开始该换动画
    Rotate3dAnimation rotation = new Rotate3dAnimation(
            from, to, centerX, centerY, 80, true);
    rotation.setDuration(duration);
    // Keeps the edge-on pose between the two halves, so the view doesn't snap back while the next
    // half is posted.
    rotation.setFillAfter(true);
    // 加速插值器
    rotation.setInterpolator(new AccelerateInterpolator());
    rotation.setAnimationListener(new FlipAnimationListener(side, duration));

    // 做它
    startAnimation(rotation);
  }

  private void setSideProxy(int side){
    if (Build.VERSION.SDK_INT >= 11){
      clearAnimation();
      if (side == 1){
        frontView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.INVISIBLE);
        setRotationX(0);
      } else if (side == -1) {
        backView.setVisibility(View.VISIBLE);
        frontView.setVisibility(View.INVISIBLE);
        setRotationX(180);
      } else {
        setRotationX(0);
      }
      this.side = side;
    } else if (this.side != side){
      flip(0);
    }
  }

  @Override
  public void addView(View child) {
    /*
    * Self should host only two children, and they are
		 * the front and back face for flipping.
		 */
    if (getChildCount() > 1) {
      throw new IllegalArgumentException("FlippableLayout can host only 2 direct children");
    }

    super.addView(child);
  }

  @Override
  public void addView(View child, int index) {
		/*
		 * 自身承载2个孩子，他们是
		 * 正面和反面所指
		 *
		 */
		/*
		 * Self should host only two children, and they are
		 * the front and back face for flipping.
		 */
    if (getChildCount() > 1) {
      throw new IllegalArgumentException("FlippableLayout can host only 2 direct children");
    }

    super.addView(child, index);
  }

  @Override
  public void addView(View child, int width, int height) {
		/*
		 * 自身承载2个孩子，他们是
		 * 正面和反面所指
		 */
		/*
		 * Self should host only two children, and they are
		 * the front and back face for flipping.
		 */
    if (getChildCount() > 1) {
      throw new IllegalArgumentException("FlippableLayout can host only 2 direct children");
    }

    super.addView(child, width, height);
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
		/*
		 * 自身承载2个孩子，他们是
		 * 正面和反面所指
		 */
		/*
		 * Self should host only two children, and they are
		 * the front and back face for flipping.
		 */
    if (getChildCount() > 1) {
      throw new IllegalArgumentException("FlippableLayout can host only 2 direct children");
    }

    super.addView(child, index, params);
  }

  @Override
  public void addView(View child, ViewGroup.LayoutParams params) {
		/*
		 * 自身承载2个孩子，他们是
		 * 正面和反面所指
		 */
		/*
		 * Self should host only two children, and they are
		 * the front and back face for flipping.
		 */
    if (getChildCount() > 1) {
      throw new IllegalArgumentException("FlippableLayout can host only 2 direct children");
    }

    super.addView(child, params);
  }

  /**
   * 返回当前面
   */
  public int getSide() {
    return this.side;
  }

  @Override
  protected void onFinishInflate(){
    super.onFinishInflate();
    // Only the first two children are used: index 0 is the front and index 1 is the back.
    if (getChildCount() < 2){
      throw new IllegalArgumentException("2 child at least");
    }

    frontView = getChildAt(0);
    backView = getChildAt(1);
    if (Build.VERSION.SDK_INT >= 11){
      setRotationX(0);
      // The back child is pre-rotated 180 degrees, so it reads correctly once the layout is
      // rotated to 180.
      backView.setRotationX(180);
    }

    backView.setVisibility(View.INVISIBLE);
  }

  public void setSide(int side) {
    setSideProxy(side);
  }

  /**
   * 前半段动画结束监听
   */
  private class FlipAnimationListener implements Animation.AnimationListener {

    final int side;
    final int duration;

    FlipAnimationListener(int side, int duration) {
      this.side = side;
      this.duration = duration;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
      // Posted rather than run inline, so the second-half animation starts outside the end
      // callback of the first.
      post(new FlipRunnable(side, duration));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
  }

  /**
   * 新一个翻盖动画
   */
  private class FlipRunnable implements Runnable {

    final int side;
    final int duration;

    FlipRunnable(int side, int duration) {
      this.side = side;
      this.duration = duration;
    }

    @Override
    public void run() {
      float centerX = getWidth() / 2.0f;
      float centerY = getHeight() / 2.0f;
      Rotate3dAnimation rotation;

      // create a new animation
      if (side == 1) {
        frontView.setVisibility(View.INVISIBLE);
        backView.setVisibility(View.VISIBLE);
        rotation = new Rotate3dAnimation(90, 180, centerX, centerY, 80, false);
      } else {
        backView.setVisibility(View.INVISIBLE);
        frontView.setVisibility(View.VISIBLE);
        rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 80, false);
      }

      // 切换当前面
      FlippableLayout.this.side *= -1;

      rotation.setDuration(duration);
      rotation.setFillAfter(true);
      // 减速插值器
      rotation.setInterpolator(new DecelerateInterpolator());
      startAnimation(rotation);
    }
  }
}
