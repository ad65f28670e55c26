/*
 * A ViewPager that animates only the current page, using three Rebound springs. The slide spring
 * drives translation X, the rotate spring tilts the page while it is dragged, and the scale spring
 * grows a newly shown page from minScale to maxScale. onTouchEvent feeds the drag distance into
 * the slide and rotate springs, and on release handleRelease picks 0, width or -width as the slide
 * target. When the slide spring comes to rest at ±width, SpringMotionListener jumps to the
 * neighbouring page without ViewPager's own scroll animation. The adapter is wrapped so that each
 * instantiated item is recorded by position in itemViews, and the current page's view is looked up
 * there.
 */
package com.pelmetor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.nineoldandroids.view.ViewHelper;

public class JellyViewPager extends ViewPager
{
	/**
	 * Registered directly on the superclass in initAttributes. It forwards page selection to the
	 * single outside listener and restarts the scale-in animation.
	 */
	private class PageSelectionListener implements OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageSelected(int arg0)
		{
			// 原跟踪计算的非动画通知给外面的监听者
			if (pageChangeListener != null)
				pageChangeListener.onPageSelected(arg0);

			// 重置即将显示的一页的空间控制
			if (currentView != null)
			{
				// The scale spring restarts from minScale. onSpringUpdate refreshes currentView
				// before applying each value, so the growth lands on the newly selected page.
				scaleSpring.setCurrentValue(minScale);
				scaleSpring.setEndValue(maxScale);
				ViewHelper.setTranslationX(currentView, 0);
				ViewHelper.setRotation(currentView, 0);
			}
		}
	}

	// 可以在此，观察弹簧震动量
	private class SpringMotionListener extends SimpleSpringListener
	{
		/**
		 * All three springs share this one listener, so each update is routed by comparing spring
		 * ids.
		 */
		@Override
		public void onSpringUpdate(Spring spring)
		{
			// The page may have changed since the last frame, so the view is re-resolved before
			// any transform is applied.
			updateCurrentView();
			float value = (float) spring.getCurrentValue();

			String springName = spring.getId();

			// 位移弹簧控制滑动
			if (springName.equals(slideSpring.getId()))
			{
				ViewHelper.setTranslationX(currentView, value);

				// 位移动画完成后的效果处理
				if (spring.isAtRest())
				{
					if (value >= width)
						showPrevious();
					else if (value <= -width)
						showNext();
				}
			}
			// 当前视图控制缩放
			else if (springName.equals(scaleSpring.getId()))
			{
				ViewHelper.setScaleX(currentView, value);
				ViewHelper.setScaleY(currentView, value);
			}
			// 旋转视图的弹簧计算
			else if (springName.equals(rotateSpring.getId()))
			{
				ViewHelper.setRotation(currentView, value);
			}
		}
	}

	/**
	 * 由于要在滑动的时候显示其他视图，所以尝试包裹一个适配器
	 */
	private class WrappedPagerAdapter extends PagerAdapter
	{
		/**
		 * setAdapter registers this observer on the inner adapter, so the inner adapter's data
		 * changes are re-announced by the wrapper that ViewPager actually observes.
		 */
		private final DataSetObserver dataSetObserver = new DataSetObserver()
		{
			@Override
			public void onChanged()
			{
				WrappedPagerAdapter.this.notifyDataSetChanged();
			}

			@Override
			public void onInvalidated()
			{
				WrappedPagerAdapter.this.notifyDataSetChanged();
			}
		};

		@Override
		public int getItemPosition(Object object)
		{
			return pagerAdapter.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Dropping the entry makes getItemView return null for a destroyed position, and
			// getCurrentView then falls back to a blank View.
			itemViews.remove(position);
			pagerAdapter.destroyItem(container, position, object);
		}

		@Override
		public void finishUpdate(ViewGroup container)
		{
			pagerAdapter.finishUpdate(container);
		}

		@Override
		public int getCount()
		{
			return pagerAdapter.getCount();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			Object instantiateItem = pagerAdapter.instantiateItem(container, position);
			// The object is stored exactly as the inner adapter returned it, whether a View, a
			// Fragment or anything else; getItemView resolves it later.
			itemViews.put(position, instantiateItem);
			return instantiateItem;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return pagerAdapter.isViewFromObject(view, object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object)
		{
			pagerAdapter.setPrimaryItem(container, position, object);
		}
	}

	private PagerAdapter pagerAdapter;
	private float downX;
	private float downY;
	private float deltaX;
	private float touchSlop;
	/**
	 * Compared against VelocityTracker output computed with units of 1000, so the value is in
	 * pixels per second.
	 */
	private static float flingVelocity = 500;
	private VelocityTracker velocityTracker;
	private int height;
	private int width;
	/**
	 * Recomputed on each onLayout as a third of maxScale times the width.
	 */
	private static float dismissThreshold;

	private Spring scaleSpring;
	private Spring slideSpring;
	private Spring rotateSpring;

	/**
	 * minScale and maxScale are the scale spring's start and end values; XML attributes can
	 * override them.
	 */
	private float minScale = 0.2f;
	private float maxScale = 0.9f;
	// 默认的弹簧摆动角度
	private float degree = 15;
	private final com.facebook.rebound.BaseSpringSystem springSystem;
	private OnPageChangeListener pageChangeListener;
	private View currentView;
	private final SpringMotionListener springListener = new SpringMotionListener();
	/**
	 * The current page's bounds, captured in onLayout. onTouchEvent ignores a touch-down that
	 * falls outside them.
	 */
	private Rect hitRect = new Rect();
	/**
	 * The last position seen. updateCurrentView compares it with getCurrentItem to detect a page
	 * change.
	 */
	private int currentPosition = 0;
	private SparseArray<Object> itemViews = new SparseArray<Object>();
	/**
	 * Ensures applyScaleRange runs the initial scale-in only on the first layout that has a view.
	 */
	private boolean configured = false;

	private boolean scrollEnabled = true;

	public JellyViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		springSystem = SpringSystem.create();
		initAttributes(context, attrs);
	}

	/**
	 * Example: with width 1080 and maxScale 0.9, dismissThreshold is 324. A 400 px drag to the
	 * right, or a velocity above 500, targets width if a previous page exists; otherwise moveTo
	 * stays 0 and the page springs back.
	 */
	private void handleRelease(float moveDeltaX, float velocity)
	{
		// Clamping stops the slide at ±width instead of overshooting. It is turned off only for
		// the snap-back branch, so only that branch wobbles around 0.
		slideSpring.setOvershootClampingEnabled(true);

		float moveTo = 0;
		if (velocity > flingVelocity || moveDeltaX > dismissThreshold)
		{
			// check has previous pager to turn
			boolean turnToPrevious = hasPrevious();
			if (turnToPrevious)
			{
				moveTo = width;
				// Freezes the tilt at its current angle while the page flies off.
				rotateSpring.setAtRest();
			}
			else
				rotateSpring.setEndValue(0);
		}
		else if (velocity < -flingVelocity || moveDeltaX < -dismissThreshold)
		{
			boolean turnToNext = hasNext();
			if (turnToNext)
			{
				moveTo = -width;
				rotateSpring.setAtRest();
			}
			else
				rotateSpring.setEndValue(0);
		}
		else
		{
			slideSpring.setOvershootClampingEnabled(false);

			// retrieve the swing back
			rotateSpring.setEndValue(0);
		}

		// Let slideSpring do all the swing down move
		slideSpring.setEndValue(moveTo);
	}

	private void initAttributes(Context context, AttributeSet attrs)
	{
		// Uses super because this class's addOnPageChangeListener override only stores the outside
		// listener.
		super.addOnPageChangeListener(new PageSelectionListener());
		TypedArray a = context.obtainStyledAttributes(attrs, Resources.Styleable.JellyViewPager);
		degree = a.getFloat(Resources.Styleable.JellyViewPager_degree, 15);
		scrollEnabled = a.getBoolean(Resources.Styleable.JellyViewPager_enableScroll, true);
		minScale = a.getFloat(Resources.Styleable.JellyViewPager_minScale, minScale);
		maxScale = a.getFloat(Resources.Styleable.JellyViewPager_maxScale, maxScale);
		scaleSpring = springSystem.createSpring();
		slideSpring = springSystem.createSpring();
		rotateSpring = springSystem.createSpring();

		scaleSpring.addListener(springListener);
		slideSpring.addListener(springListener);
		rotateSpring.addListener(springListener);

		a.recycle();

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Called on touch-down. Only springs already at rest are zeroed. Listeners are detached first
	 * so setCurrentValue(0) does not reach onSpringUpdate, which would move the view and, at
	 * ±width, switch page again.
	 */
	private void resetSprings()
	{
		if (slideSpring.isAtRest())
		{
			slideSpring.removeAllListeners();
			slideSpring.setCurrentValue(0);
			slideSpring.setEndValue(0);
			slideSpring.addListener(springListener);
		}

		if (rotateSpring.isAtRest())
		{
			rotateSpring.removeAllListeners();
			rotateSpring.setCurrentValue(0);
			rotateSpring.setEndValue(0);
			rotateSpring.addListener(springListener);
		}
	}

	/**
	 * Calls the two-argument super method without smooth scrolling, so currentPosition is not
	 * updated here; updateCurrentView detects the change on the next spring update.
	 */
	private void showPrevious()
	{
		super.setCurrentItem(currentPosition - 1, false);
	}

	private void showNext()
	{
		super.setCurrentItem(currentPosition + 1, false);
	}

	/**
	 * 设置缩放的最大值和最小值
	 */
	private void applyScaleRange()
	{
		if (currentView != null)
		{
			if (!this.configured)
			{
				scaleSpring.setCurrentValue(minScale);
				scaleSpring.setEndValue(maxScale);
				this.configured = true;
			}
		}
	}

	/**
	 * The view is re-resolved only when the position differs from the one last seen.
	 */
	private void updateCurrentView()
	{
		if (currentPosition != getCurrentItem())
		{
			currentPosition = getCurrentItem();
			currentView = getCurrentView();
		}
	}

	/**
	 * 获取当前选择的视图
	 */
	private View getCurrentView()
	{
		// Never returns null; when nothing is recorded for the position, transforms land on a
		// detached blank View.
		View currentView = getItemView(getCurrentItem());
		if (currentView == null)
			return new View(getContext());

		return currentView;
	}

	/**
	 * 获取指定位置的视图
	 */
	public View getItemView(int index)
	{
		// A Fragment yields whatever getView returns, which can be null before its view exists.
		// Any other recorded type yields a new blank View.
		Object object = this.itemViews.get(index);
		if (object == null)
			return null;

		if (object instanceof View)
			return (View) object;

		if (object instanceof Fragment)
		{
			return ((Fragment) object).getView();
		}

		return new View(this.getContext());
	}

	public boolean hasNext()
	{
		// Reads the inner adapter directly, so an adapter must already be set.
		return getCurrentItem() < pagerAdapter.getCount() - 1;
	}

	/**
	 * 设成替换掉原监听通道，原通道用于适配器事件通知
	 */
	@Override
	public void addOnPageChangeListener(OnPageChangeListener listener)
	{
		// Replaces rather than adds. The stored listener gets selections from
		// PageSelectionListener and drag and settle calls from onTouchEvent.
		this.pageChangeListener = listener;
	}

	public boolean hasPrevious()
	{
		return getCurrentItem() > 0;
	}

	/**
	 * Takes over the gesture once horizontal movement passes touchSlop, or on release when
	 * rightward velocity exceeds flingVelocity. A touch-down resets settled springs so each new
	 * drag starts from 0.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		boolean intercept = false;

		if (scrollEnabled)
		{
			if (velocityTracker == null)
			{
				velocityTracker = VelocityTracker.obtain();
			}

			// 记录移动记录，确定移动的速率和比率
			velocityTracker.addMovement(ev);

			// 只记录当前的x坐标
			float pointerX;

			pointerX = ev.getX();

			switch (ev.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				downX = ev.getX();
				resetSprings();
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				VelocityTracker tracker = velocityTracker;
				tracker.computeCurrentVelocity(1000);
				float velocity = tracker.getXVelocity();

				if (velocityTracker != null)
				{
					velocityTracker.recycle();
					velocityTracker = null;
				}

				if (velocity > flingVelocity)
					intercept = true;

				break;

			case MotionEvent.ACTION_MOVE:
				// 如果移动距离超过滑动判定，则使用当前事件
				if (Math.abs(pointerX - downX) > touchSlop)
				{
					intercept = true;
				}

				break;
			}
		}

		return intercept;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		// Refreshed on every layout so that hitRect and the spring targets follow the page
		// actually shown.
		currentView = getCurrentView();
		currentView.getHitRect(hitRect);

		applyScaleRange();

		// 保存宽高度
		height = this.getHeight();
		width = getWidth();

		// 根据最大缩放比例，计算出离开屏幕的距离
		dismissThreshold = (this.maxScale * width) / 3;

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		boolean consumed = false;

		if (this.scrollEnabled)
		{
			if (velocityTracker == null)
			{
				velocityTracker = VelocityTracker.obtain();
			}

			// 记录移动记录，确定移动的速率和比率
			velocityTracker.addMovement(ev);

			// 只记录当前的x坐标
			float pointerX;

			pointerX = ev.getX();

			switch (ev.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				downX = ev.getX();
				// hitRect is in the pager's scrolled content coordinates, so the scroll offset is
				// added to the event point. A touch outside it returns false and the gesture is
				// not taken.
				if (!hitRect.contains((int) downX + getScrollX(), (int) downY + getScrollY()))
					return consumed;

				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// 移动超过了原补间动画的弹簧阀值，就使用回弹的物理计算

				if (Math.abs(deltaX) <= touchSlop)
					break;

				if (pageChangeListener != null)
					pageChangeListener.onPageScrollStateChanged(2);

				VelocityTracker tracker = velocityTracker;
				tracker.computeCurrentVelocity(1000);
				float velocity = tracker.getXVelocity();

				handleRelease(pointerX - downX, velocity);

				if (velocityTracker != null)
				{
					velocityTracker.recycle();
					velocityTracker = null;
				}

				break;

			case MotionEvent.ACTION_MOVE:
				deltaX = pointerX - downX;
				// 如果移动距离超过滑动判定，则使用当前事件
				if (Math.abs(deltaX) <= touchSlop)
					break;

				if (pageChangeListener != null)
				{
					// The offset fraction is the unsigned drag over the width, while the pixel
					// offset keeps its sign.
					pageChangeListener.onPageScrolled(currentPosition, Math.abs(deltaX) / getWidth(), (int) deltaX);
					pageChangeListener.onPageScrollStateChanged(1);
				}

				// 依靠弹簧的计算引擎来做视图的位移
				slideSpring.setEndValue(deltaX);

				// Example: degree 15, deltaX 540 and width 1080 give 7.5°. A touch in the lower
				// half flips this to -7.5°.
				float rotateDegree = degree * deltaX / width;
				rotateDegree = ((downY > height / 2) ? -rotateDegree : rotateDegree);
				// 摆动角度随着滑动距离来计算
				rotateSpring.setEndValue(rotateDegree);
				break;
			}

			// Every event is consumed while scrolling is enabled, except a touch-down outside
			// hitRect.
			consumed = true;
		}

		return consumed;
	}

	/**
	 * 使用的是外部包裹的适配器
	 */
	@Override
	public void setAdapter(PagerAdapter adapter)
	{
		// Detaches the wrapper's observer from the previous inner adapter before it is replaced,
		// so that adapter's changes stop reaching the pager.
		PagerAdapter oldWrapped = getAdapter();
		if (this.pagerAdapter != null && oldWrapped instanceof WrappedPagerAdapter)
			this.pagerAdapter.unregisterDataSetObserver(((WrappedPagerAdapter) oldWrapped).dataSetObserver);
		this.pagerAdapter = adapter;
		WrappedPagerAdapter wrapped = new WrappedPagerAdapter();
		if (adapter != null)
			adapter.registerDataSetObserver(wrapped.dataSetObserver);
		super.setAdapter(wrapped);
	}

	/**
	 * 设置当前选中项
	 */
	@Override
	public void setCurrentItem(int item)
	{
		// currentPosition is set directly here, so updateCurrentView sees no change for this item
		// and currentView is next re-resolved in onLayout.
		super.setCurrentItem(item);
		this.currentPosition = item;
	}

	/**
	 * 控制是否可滑动事件
	 */
	public void setEnableScroll(boolean enabled)
	{
		// When false, both touch methods return false and leave every event to other handlers.
		this.scrollEnabled = enabled;
	}
}
