/*
 * Shows adapter pages one screen at a time in an endless ring, moving between them by scrolling
 * its content horizontally. With two or more pages it keeps three children (previous, current,
 * next) in pageViews. Whenever a scroll carries the middle child a full page width plus gap
 * off-screen, switchPages moves the far child to the other end, rebinds it and steps currentPage
 * with wraparound. Scrolls come from finger drags, which settle finishes, or from a Scroller
 * animation that computeScroll drives each frame. While the scroller is idle, computeScroll also
 * schedules auto-swap; touches pause it until settle.
 */
package com.pelmetor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 循环翻页的ViewGroup，基于水平滚动实现，支持自动翻页和手势拖动。
 */
public class CycleViewFlipper extends ViewGroup {

  /**
   * Supplies the pages: createView builds the child for one slot, once per slot on each setAdapter
   * call, and bindView fills a slot for a position from 0 to getCount() - 1; slots are rebound as
   * the ring rotates.
   */
  public interface PageAdapter {
    int getCount();

    View createView(ViewGroup parent);

    void bindView(View view, int position);
  }

  /**
   * Receives currentPage after each rotation in switchPages, and 0 at the end of every setAdapter
   * call.
   */
  public interface OnPageSwapListener {
    void onPageSwapped(int position);
  }

  /**
   * Quintic ease-out, (t - 1)^5 + 1: it maps 0 to 0 and 1 to 1 and already gives 0.96875 at t =
   * 0.5, so page scrolls move fast early and slow into place.
   */
  private static final Interpolator sInterpolator = new Interpolator() {
    public float getInterpolation(float t) {
      t -= 1.0f;
      return t * t * t * t * t + 1;
    }
  };

  /**
   * Pixel gap between neighbouring pages (default 0); one page step is getWidth() + pageGap.
   */
  private int pageGap;

  /**
   * Milliseconds for each Scroller animation started by settle or autoSwapStep (default 400).
   */
  private int scrollDuration;

  /**
   * Milliseconds between auto-swaps (default 3000).
   */
  private int swapInterval;

  /** Uptime before which computeScroll posts no further auto-swap; 0 once the post is removed. */
  private long nextAutoSwapAt;

  private boolean autoSwap;

  /**
   * Set by every intercepted touch event and cleared by settle, so auto-swap stays off while a
   * finger is down.
   */
  private boolean autoSwapPaused = false;

  private boolean windowShown = false;

  /**
   * Posted with a swapInterval delay; each run starts one forward page scroll.
   */
  private Runnable autoSwapRunnable = new Runnable() {
    @Override
    public void run() {
      autoSwapStep();
    }
  };

  private Scroller scroller;

  private PageAdapter adapter;

  /**
   * pageViews是子View的缓存
   */
  private View[] pageViews;

  /**
   * 当前页
   */
  private int currentPage = 0;

  /**
   * 在这种情况发生时必须停止自动滚动
   */
  private boolean isBeingDragged = false;

  /**
   * touchSlop
   */
  private int touchSlop;

  /**
   * 上次事件的位置
   */
  private int lastMotionX;

  /**
   * 激活指针的ID
   */
  private int activePointerId;

  /**
   * 阀位结束时使用，非0值正在等待翻页，0值取决于滚动偏移量
   * 拉动页面<code>-1</code>为下页，<code>1</code>为上页
   */
  private int pendingDirection;

  private OnPageSwapListener pageSwapListener;

  public CycleViewFlipper(Context context, AttributeSet attrs) {
    // Inflation constructor; the CycleViewFlipperStyle theme attribute supplies the default style.
    this(context, attrs, R.attr.CycleViewFlipperStyle);
  }

  public CycleViewFlipper(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    readAttributes(attrs, defStyle);
  }

  /**
   * 读取属性
   */
  private void readAttributes(AttributeSet attrs, int defStyle) {
    // 定义一个Typed array.
    TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CycleViewFlipper,
        defStyle, R.style.DefaultCycleViewFlipperStyle);
    pageGap = a.getDimensionPixelSize(R.styleable.CycleViewFlipper_pageGap, 0);
    scrollDuration = a.getInt(R.styleable.CycleViewFlipper_scrollDuration, 400);
    swapInterval = a.getInt(R.styleable.CycleViewFlipper_swapInterval, 3000);
    autoSwap = a.getBoolean(R.styleable.CycleViewFlipper_autoSwap, true);
    a.recycle();

    // Both settle and auto-swap animations use the ease-out interpolator above.
    scroller = new Scroller(getContext(), sInterpolator);
    touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
  }

  /**
   * 处理次要指针抬起的事件
   * @param ev 触发事件
   */
  private void onSecondaryPointerUp(MotionEvent ev) {
    // Unpacks the index of the pointer that went up from the action value.
    final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    final int pointerId = ev.getPointerId(pointerIndex);
    if (pointerId == activePointerId) {
      // 选取新的激活指针并调整动作坐标
      final int newIndex = pointerIndex == 0 ? 1 : 0;
      // Only two pointers are considered: if index 0 lifted, index 1 takes over, otherwise index
      // 0; lastMotionX is reset to the new pointer so the next move does not jump.
      lastMotionX = (int) ev.getX(newIndex);
      activePointerId = ev.getPointerId(newIndex);
    }
  }

  /**
   * 判断当前的Adapter是否不为null且多于一页
   */
  private boolean hasMultiplePages() {
    // Gates touch handling and auto-swap: with no adapter, zero pages or one page the view never
    // scrolls.
    return adapter != null && adapter.getCount() > 1;
  }

  /**
   * 停止自动滑动
   */
  private void pauseAutoSwap() {
    // Zeroing nextAutoSwapAt lets the first idle computeScroll after settle schedule a fresh full
    // interval.
    autoSwapPaused = true;
    removeCallbacks(autoSwapRunnable);
    nextAutoSwapAt = 0;
  }

  /**
   * 自动滑动
   */
  private void autoSwapStep() {
    // Scrolls the middle page to -(width + pageGap). With width 1080, gap 20 and the page at rest
    // (left 0), dx = 0 - (-1100) = 1100, and switchPages rotates once the middle page's left
    // reaches -1100.
    int currentLeft = getCurrentChildLeft();
    int nextLeft = -getWidth() - pageGap;

    scroller.startScroll(getScrollX(), getScrollY(), currentLeft - nextLeft, 0, scrollDuration);
    invalidate();
  }

  /**
   * 增加滑动，更换
   */
  private void switchPages() {
    // Runs after each scroll step and does nothing until the middle page has moved a full step
    // off-screen; it then rotates one child so the visible page is again in the middle slot.
    if (hasMultiplePages() && pageViews != null) {
      boolean dirty = false;
      View child = null;
      int width = getWidth();
      // 在必要的时候挪移View，并且通知PageListener的update方法
      int currentLeft = getCurrentChildLeft();
      boolean attachToTop = false;

      // 当前页移出屏幕？
      if (currentLeft <= -width - pageGap) {
        // Moved forward: the leftmost child goes to the end and currentPage advances, wrapping
        // from getCount() to 0.
        child = pageViews[0];
        currentPage++;
        if (currentPage == adapter.getCount()) {
          currentPage = 0;
        }

        attachToTop = false;
        dirty = true;
      } else if (currentLeft >= width + pageGap) {
        // Moved backward: the rightmost child goes to the front and currentPage steps back,
        // wrapping from -1 to getCount() - 1.
        child = pageViews[pageViews.length - 1];
        currentPage--;
        if (currentPage == -1) {
          currentPage = adapter.getCount() - 1;
        }

        attachToTop = true;
        dirty = true;
      }

      if (dirty) {
        // 再次绑定到父ViewGroup
        detachViewFromParent(child);
        // Detach and reattach reorder the child without a full remove and add; index 0 puts it
        // first, -1 appends it.
        attachViewToParent(child, attachToTop ? 0 : -1, child.getLayoutParams());

        // 更新视图内容
        int indexOfChild = indexOfChild(child);
        // The moved child becomes the new previous or next neighbour. With 5 pages and currentPage
        // wrapped from 4 to 0, a child appended at the end is bound to 1; one moved to the front
        // while currentPage is 0 gets -1, wrapped to 4.
        int position = (indexOfChild == 0) ? currentPage - 1 : currentPage + 1;
        if (position < 0) {
          position = adapter.getCount() - 1;
        } else if (position >= adapter.getCount()){
          position = 0;
        }
        adapter.bindView(child, position);
        // 布局并更新缓存数据
        requestLayout();
        final int childCount = getChildCount();
        // pageViews must follow the new child order because getCurrentChildLeft reads slot 1;
        // until the requested layout runs, lefts are unchanged, so the new middle child reports
        // only the overshoot past one step, e.g. 0 after exactly 1100 px.
        for (int i = 0; i < childCount; i++) {
          pageViews[i] = getChildAt(i);
        }

        if (pageSwapListener != null) {
          pageSwapListener.onPageSwapped(currentPage);
        }
      }
    }
  }

  /**
   * 手指移开时修复滚动看是否需要自动滚动
   */
  private void settle() {
    // Ends a gesture: clears drag state, lifts the auto-swap pause and animates to a neighbour
    // page, unless there is no pending direction and the middle page already sits at 0.
    activePointerId = MotionEvent.INVALID_POINTER_ID;
    isBeingDragged = false;
    autoSwapPaused = false;
    int direction = pendingDirection;
    pendingDirection = 0;
    int currentLeft = getCurrentChildLeft();

    if (direction != 0 || currentLeft != 0) {
      int width = getWidth();
      int nextLeft = 0;
      if (direction == 0) {
        // 根据当前位置修复，向左或者向右
        if ((width - currentLeft) > width / 2) {
          // No drag direction was recorded, so position decides: a left below width / 2 goes
          // forward. With width 1080 and left 300, 780 > 540, so direction is -1.
          direction = -1;
        } else {
          direction = 1;
        }
      }

      if (direction > 0) {
        nextLeft = width + pageGap;
      } else {
        nextLeft = -width - pageGap;
      }

      // dx is the distance from the current left to the target. With width 1080, gap 20, left -300
      // and direction -1, nextLeft = -1100 and dx = 800.
      scroller.startScroll(getScrollX(), getScrollY(), currentLeft - nextLeft, 0, scrollDuration);
      invalidate();
    }
  }

  /**
   * 获取第二个子界面距离左边界的距离
   */
  private int getCurrentChildLeft() {
    // On-screen left of the middle child: its laid-out left minus the scroll offset; needs
    // pageViews, which exists only with two or more pages.
    return pageViews[1].getLeft() - getScrollX();
  }

  /**
   * 启动自动滚动
   */
  public void startAutoSwap() {
    // Acts only with two or more pages; the post is made only once the window has reported a
    // visibility change.
    if (hasMultiplePages()) {
      autoSwap = true;
      autoSwapPaused = false;
      if (windowShown){
        postDelayed(autoSwapRunnable, swapInterval);
      }
    }
  }


  @Override
  public boolean canScrollHorizontally(int direction) {
    // Reports horizontal scrolling as possible in both directions, whatever the page count.
    return true;
  }

  /**
   * 滚动计算
   */
  @Override
  public void computeScroll() {
    // While the scroller runs, each frame applies its x, requests the next frame and lets
    // switchPages rotate as a full step is crossed.
    if (scroller.computeScrollOffset()) {
      int oldX = getScrollX();
      int x = scroller.getCurrX();
      if (x != oldX) {
        scrollTo(x, getScrollY());
      }

      ViewCompat.postInvalidateOnAnimation(this);

      switchPages();
    } else if (autoSwap && !autoSwapPaused && hasMultiplePages()
        && SystemClock.uptimeMillis() >= nextAutoSwapAt) {
      // When no scroll is running, the next auto-swap is scheduled, at most once per interval, so
      // idle redraws neither queue more copies of the runnable nor keep putting it off.
      nextAutoSwapAt = SystemClock.uptimeMillis() + swapInterval;
      removeCallbacks(autoSwapRunnable);
      postDelayed(autoSwapRunnable, swapInterval);
    }
  }


  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Drops a pending auto-swap so it cannot run after the view leaves the window.
    removeCallbacks(autoSwapRunnable);
  }

  /**
   * 拦截触摸事件
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    /*
     * This method JUST determines whether we want to intercept the motion.
	   * If we return true, onMotionEvent will be called and we do the actual
	   * scrolling there.
	   */
    if (!hasMultiplePages()) {
      return false;
    }

    // Any event reaching here with multiple pages pauses auto-swap, even if it never becomes a
    // drag.
    pauseAutoSwap();

    /*
     * Shortcut the most recurring case: the user is in the dragging
	   * state and he is moving his finger. We want to intercept this
	   * motion.
	   */
    final int action = ev.getAction();
    if ((action == MotionEvent.ACTION_MOVE) && isBeingDragged) {
      return true;
    }

    switch (action & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_MOVE: {
        /*
		 * isBeingDragged == false, otherwise the shortcut would have caught it.
		 * Check whether the user has moved far enough from his original
		 * down touch.
		 */

        /*
         * Locally do absolute value. lastMotionX is set to the x value of the down event.
		 */
        final int activePointerId = this.activePointerId;
        if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
          // If we don't have a valid id, the touch down wasn't on content.
          break;
        }

        final int pointerIndex = ev.findPointerIndex(activePointerId);
        if (pointerIndex == -1) {
          // 活动指针不存在，这是一个BUG
          break;
        }
        final int x = (int) ev.getX(pointerIndex);
        final int xDiff = Math.abs(x - lastMotionX);
        // A horizontal move beyond touchSlop starts a drag; lastMotionX is reset so onTouchEvent
        // measures from this point.
        if (xDiff > touchSlop) {
          // 足够“拉动”，此时开始拖动
          isBeingDragged = true;
          lastMotionX = x;

          ViewParent parent = getParent();
          if (parent != null){
            // Stops ancestors from intercepting the rest of the gesture once this view owns the
            // drag.
            parent.requestDisallowInterceptTouchEvent(true);
          }
        }
        break;
      }

      case MotionEvent.ACTION_DOWN: {
		/*
		 * Remember location of down touch. ACTION_DOWN always refers to pointer index 0.
		 */
        lastMotionX = (int) ev.getX();
        activePointerId = ev.getPointerId(0);

        /*
		 * If being flinged and user touches the screen, initiate drag; otherwise don't. mScroller.isFinished should be false
		 * when being flinged.
		 */
        isBeingDragged = !scroller.isFinished();
        break;
      }

      // A gesture ending here without a drag still goes through settle, which snaps a page left
      // between positions.
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        // Release the drag.
        settle();
        break;

      case MotionEvent.ACTION_POINTER_UP:
        onSecondaryPointerUp(ev);
        break;
    }

    /*
     * The only time we want to intercept motion events is if we are in the drag mode.
	   */
    return isBeingDragged;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // 布局子节点
    final int childCount = getChildCount();
    final int width = getWidth();

    // A single child, from a one-page adapter, is placed at the origin with no scroll offset.
    if (childCount == 1) {
      // 全屏模式
      View child = getChildAt(0);
      child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
    } else {
      // 多页模式
      int childLeft = -width - pageGap + getScrollX();
      // Children sit one step apart around the scroll, so child 1 is at the visible left edge:
      // with width 1080, gap 20 and scrollX 0 the lefts are -1100, 0 and 1100.
      for (int i = 0; i < childCount; i++) {
        View child = getChildAt(i);
        child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
        childLeft += width + pageGap;
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Width is the spec size in every mode; height is the tallest child unless the spec is
    // EXACTLY. Children get this view's own specs.
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int maxHeight = 0;
    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = getChildAt(i);
      measureChild(child, widthMeasureSpec, heightMeasureSpec);
      if (maxHeight < child.getMeasuredHeight()) {
        maxHeight = child.getMeasuredHeight();
      }
    }

    int height = maxHeight;
    if (heightMode == MeasureSpec.EXACTLY) {
      height = heightSize;
    }

    setMeasuredDimension(width, height);
  }

  /**
   * 根据手势移动来滚动界面
   * <p>
   * 前置条件，已经拦截成功，这时接受这个事件，实际上是和触摸不正确的偏移量区分开来
   * 首先自动切换取消滚动
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!hasMultiplePages()) {
      return false;
    }

    int action = event.getActionMasked();

    switch (action) {
      case MotionEvent.ACTION_DOWN:
        // A touch during an animation starts a drag at once; the animation is then aborted,
        // leaving the page where it stopped for the drag or settle to continue.
        isBeingDragged = !scroller.isFinished();
        if (isBeingDragged){
          ViewParent parent = getParent();
          if (parent != null){
            parent.requestDisallowInterceptTouchEvent(true);
          }
        }

        if (!scroller.isFinished()) {
          scroller.abortAnimation();
        }

        // 记住光标位置，准备拖动
        lastMotionX = (int) event.getX();

        activePointerId = event.getPointerId((0));
        break;

      case MotionEvent.ACTION_MOVE:
        // 拖动和滚动
        final int pointerIndex = event.findPointerIndex(activePointerId);
        if (pointerIndex != -1) {
          final int x = (int) event.getX(pointerIndex);
          // Positive deltaX means the finger moved left, scrolling toward the next page.
          int deltaX = lastMotionX - x;

          if (!isBeingDragged && Math.abs(deltaX) > touchSlop) {
            final ViewParent parent = getParent();
            if (parent != null) {
              parent.requestDisallowInterceptTouchEvent(true);
            }
            isBeingDragged = true;
            if (deltaX > 0) {
              // The slop is taken off the first drag step so the page does not jump: a 30 px move
              // with slop 16 scrolls 14 px.
              deltaX -= touchSlop;
            } else {
              deltaX += touchSlop;
            }
          }
          if (isBeingDragged) {
            lastMotionX = x;
            if (deltaX != 0){
              // Keeps the last non-zero movement: -1 (forward) when deltaX > 0, otherwise 1;
              // settle finishes in this direction.
              pendingDirection = deltaX > 0 ? -1 : 1;
            }
            // Rotating during the drag lets a finger pull through any number of pages.
            scrollBy(deltaX, 0);

            // 并且，基于当前滚动切换翻页
            switchPages();
          }
        }
        break;

      case MotionEvent.ACTION_UP:
        settle();
        break;
      case MotionEvent.ACTION_CANCEL:
        settle();
        break;
      case MotionEvent.ACTION_POINTER_DOWN: {
        // A newly placed finger becomes the active pointer and the drag continues from its x.
        final int index = event.getActionIndex();
        final int lastMotionX = (int) event.getX(index);
        this.lastMotionX = lastMotionX;
        activePointerId = event.getPointerId(index);
        break;
      }
      case MotionEvent.ACTION_POINTER_UP:
        onSecondaryPointerUp(event);
        break;
    }

    return true;

  }

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    windowShown = true;
    // Auto-swap restarts when the window becomes visible; a pending post is dropped when it is
    // hidden.
    if (visibility == View.VISIBLE) {
      if (autoSwap) {
        startAutoSwap();
      }
    } else {
      removeCallbacks(autoSwapRunnable);
    }
  }

  public void setAdapter(PageAdapter adapter) {
    // Rebuilds every child for the new adapter and restarts at page 0; dropping the post and
    // zeroing nextAutoSwapAt lets the next idle frame reschedule.
    if (adapter == null) {
      throw new IllegalArgumentException("Adapter can not be null");
    }

    this.adapter = adapter;
    currentPage = 0;
    int childCount = 0;
    removeCallbacks(autoSwapRunnable);
    nextAutoSwapAt = 0;
    removeAllViews();

    // Zero pages leave no children; one page gets a single child and no cache; more get three
    // children.
    if (this.adapter.getCount() == 0) {
      pageViews = null;
    } else if (this.adapter.getCount() == 1) {
      pageViews = null;
      addView(this.adapter.createView(this));
      this.adapter.bindView(getChildAt(0), 0);
    } else {
      // 预填充3个子View
      childCount = 3;

      pageViews = new View[childCount];
      for (int i = 0; i < childCount; i++) {
        pageViews[i] = this.adapter.createView(this);
        addView(pageViews[i]);
        // Slot 0 shows the last page, slots 1 and 2 pages 0 and 1; with 2 pages the bindings are
        // 1, 0, 1.
        int pos = i - 1;
        if (i == 0) {
          pos = this.adapter.getCount() - 1;
        }
        this.adapter.bindView(pageViews[i], pos);
      }
    }

    // The listener hears page 0 even when the adapter has no pages.
    if (pageSwapListener != null){
      pageSwapListener.onPageSwapped(currentPage);
    }
  }

  public void setOnPageSwapListener(OnPageSwapListener pageSwapListener){
    this.pageSwapListener = pageSwapListener;
  }
}
