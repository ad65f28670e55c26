/*
 * Hosts a header, a content view and a panel (children 0, 1 and 2) and lets the user drag the
 * panel vertically between resting below the content and resting just under the header, sliding
 * the header in from above as the panel rises. onInterceptTouchEvent decides whether a vertical
 * drag belongs to the panel. onTouchEvent then moves the panel through dragPanel and
 * setPanelOffset. On release, settle starts a Scroller that computeScroll plays back through
 * setPanelOffset. During drags and animation, setPanelOffset repositions panel and header, updates
 * shadow alpha and state, and notifies the OnScrollListener. onMeasure must have run first, since
 * it sets scrollRange, which the header position is divided by.
 */
package com.pelmetor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * The layout contains three children.
 * <ul>
 *     <li>Header	- The header view, shown or hidden as the panel is dragged.
 *     <li>Content	- The main content of the container.
 *     <li>Panel	- A panel dragged vertically over the content, pinned below the header.
 * </ul>
 * 
 */
public class TogglePinnedLayout extends FrameLayout {
	/** Header is scrolled out of view above the top.*/
	public static final int PANEL_TOP = 1;
	/** Header is partly shown while scrolling.*/
	public static final int PANEL_IN_BETWEEN = 3;
	/** Header is fully shown and content is pushed out of view.*/
	public static final int PANEL_BOTTOM = 2;

	/**
	 * onStateChanged fires only when the state actually changes, with the old and new constants;
	 * onPanelScrolled fires on every panel move with how far the panel top sits above the content
	 * bottom, plus the total range.
	 */
	public interface OnScrollListener {
		public void onStateChanged(int oldState, int newState);
		public void onPanelScrolled(int position, int scrollRange);
	}
	
	public TogglePinnedLayout(Context context, AttributeSet attrs) {
		this(context, attrs, Resources.Attr.TogglePinnedStyle);
	}

	public TogglePinnedLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs, defStyle, Resources.Style.DefaultTogglePinnedLayoutStyle);
	}

	/**
	 * Resolved by findChildViews from child order: header is child 0, content 1, panel 2.
	 */
	private View content, header, panel;

	/**
	 * scrollRange is set in onMeasure; lastX and lastY hold the last position of the active
	 * pointer; panelOffset keeps the last delta given to setPanelOffset, and only its sign is
	 * read, by settle, to pick the snap direction.
	 */
	private int scrollRange, lastX, lastY, panelOffset;
	private Scroller scroller;
	private OnScrollListener scrollListener; 

	/**
	 * One of the PANEL_ constants, recomputed from the header position in setPanelOffset and read
	 * by onLayout to decide where children go.
	 */
	private int state = PANEL_TOP;
	/**
	 * Shared by onInterceptTouchEvent and onTouchEvent: once set, moves are claimed and applied to
	 * the panel until the gesture ends.
	 */
	private boolean dragging;

	// Misc customization
	private Drawable upShadow, downShadow;
	/**
	 * These defaults are replaced in initAttributes, whose own fallbacks are the same pixel
	 * values.
	 */
	private int scrollHotSpotHeight = 64;
	private int shadowHeight = 12;
	/**
	 * Recomputed on each setPanelOffset and applied to both shadows in drawShadows.
	 */
	private int shadowAlpha = 0;

	private int touchSlop, activePointerId;
	
	/**
	 * With fewer than three children the references are left as they were; the measure, layout and
	 * touch methods bail out on the same count check.
	 */
	private void findChildViews() {
		if (getChildCount() < 3)
			return;
		
		header = getChildAt(0);
		content = getChildAt(1);
		panel = getChildAt(2);
		// bringToFront moves the header to the end of the child list so it is drawn above the
		// content and panel.
		header.bringToFront();
	}

	/**
	 * offset is a delta added to the panel's current top, not an absolute position; stopScroller
	 * aborts a running settle animation so a new drag takes over from it.
	 */
	private void setPanelOffset(int offset, boolean stopScroller) {
		if (stopScroller && !scroller.isFinished())
			scroller.abortAnimation();
		panelOffset = offset;

		int top = panel.getTop() + offset;
		// Clamp the new top: moving down it stops at the content's bottom edge, moving up it stops
		// at the header's height.
		if (offset > 0 && top >= content.getHeight())
			top = content.getHeight();
		else if (offset < 0 && top <= header.getHeight())
			top = header.getHeight();
		// Keep the panel's bottom inside this layout; the panel is shortened rather than extending
		// past it.
		int bottom = top + panel.getMeasuredHeight();
		if (bottom > getHeight())
			bottom = getHeight();
		panel.layout(panel.getLeft(), top, panel.getRight(), bottom);

		// Shift header along with the panel.
		int headerTop = (int) ((1.0F - (float) (content.getHeight()
				- panel.getTop()) / scrollRange) * -header.getHeight());
		// headerTop maps the panel's distance above the content bottom onto the header height:
		// with content 600, header 100 and scrollRange 500, a panel top of 600 gives -100
		// (hidden), 350 gives -50, and 100 gives 0 (fully shown).
		header.layout(header.getLeft(), headerTop, header.getRight(),
				headerTop + header.getHeight());

		// Shadow alpha.
		int panelTop = header.getTop() + header.getHeight();
		// Alpha ramps up over the first three shadow heights of the header's bottom edge: with
		// shadowHeight 12, a header bottom at 18 gives 18/36*255 = 127.
		shadowAlpha = (int) ((float) panelTop / (shadowHeight * 3) * 255);
		if (shadowAlpha > 255) {
			shadowAlpha = 255;
			int offsetAbs = Math.abs(header.getTop());
			// Past full opacity, fade again as the header's top comes within three shadow heights
			// of 0, so shadows vanish as the header becomes fully shown.
			if (offsetAbs < shadowHeight * 3)
				shadowAlpha = (int) ((float) offsetAbs / (shadowHeight * 3) * 255);
		}

		// Notify subscribers.
		if (headerTop <= -header.getHeight()) {
			// The listener hears of the transition before state is updated, and only when the
			// state differs.
			if (scrollListener != null && state != PANEL_TOP)
				scrollListener.onStateChanged(state, PANEL_TOP);
			state = PANEL_TOP;
		} else if (headerTop >= 0) {
			if (scrollListener != null && state != PANEL_BOTTOM)
				scrollListener.onStateChanged(state, PANEL_BOTTOM);
			// In the bottom state the content is moved to just above this layout's top, out of
			// view.
			state = PANEL_BOTTOM;

			// Push content's layout high to top.
			content.layout(0, -content.getMeasuredHeight(),
					content.getMeasuredWidth(), 0);
		} else {
			if (scrollListener != null && state != PANEL_IN_BETWEEN)
				scrollListener.onStateChanged(state, PANEL_IN_BETWEEN);

			state = PANEL_IN_BETWEEN;
			// Any in-between position puts the content back at the origin, undoing the move made
			// on reaching the bottom state.
			if (content.getTop() != 0) {
				// Restore content's position.
				content.layout(0, 0, content.getMeasuredWidth(),
						content.getMeasuredHeight());
			}
		}

		// Redraw so drawShadows uses the new alpha and bounds.
		invalidate();
		// position runs from 0 with the panel at the content bottom up to about scrollRange with
		// the panel under the header.
		if (scrollListener != null)
			scrollListener.onPanelScrolled(content.getHeight() - panel.getTop(),
				scrollRange);
	}
	
	private void drawShadows(Canvas canvas) {
		// Needs both drawables and the child references; if any is missing nothing is drawn.
		if (upShadow == null || downShadow == null || header == null)
			return;
		
		int headerTop = header.getTop();
		// Shadows appear only while the header is partly visible; a hidden or fully shown header
		// gets none.
		if (headerTop <= -header.getHeight() || headerTop >= 0)
			return;
		
		upShadow.setAlpha(shadowAlpha);
		downShadow.setAlpha(shadowAlpha);

		upShadow.setBounds(0, header.getBottom(), getWidth(), header.getBottom() + shadowHeight);
		// upShadow hangs below the header's bottom edge and downShadow sits just above the panel's
		// top, each shadowHeight tall.
		downShadow.setBounds(0, panel.getTop() - shadowHeight, getWidth(), panel.getTop());
		
		upShadow.draw(canvas);
		downShadow.draw(canvas);
	}
	
	private void initAttributes(AttributeSet attr, int defStyle, int defRes) {
		// Attribute values are resolved against the defStyle attribute first, then the defRes
		// style.
		TypedArray array = getContext().obtainStyledAttributes(attr, Resources.Styleable.TogglePinnedLayout, defStyle, defRes);
		
		scrollHotSpotHeight = array.getDimensionPixelSize(Resources.Styleable.TogglePinnedLayout_scrollHotSpotHeight, 64);
		shadowHeight = array.getDimensionPixelSize(Resources.Styleable.TogglePinnedLayout_shadowHeight, 12);
		upShadow = array.getDrawable(Resources.Styleable.TogglePinnedLayout_upShadow);
		downShadow = array.getDrawable(Resources.Styleable.TogglePinnedLayout_downShadow);
		
		array.recycle();
		// Lets this ViewGroup's draw run, so the overridden draw can paint the shadows.
		setWillNotDraw(false);
		
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// The scroller must exist before any setPanelOffset call, which checks it unconditionally.
		scroller = new Scroller(getContext());
	}
	
	private void onPointerUp(MotionEvent ev) {
		// Index of the pointer that went up, unpacked from the action value.
		final int ptrIdx = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
				>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		final int ptrId = ev.getPointerId(ptrIdx);

		// Substitution for last x, y
		if (ptrId == activePointerId) {
			// When the active pointer lifts, tracking passes to the other of the first two
			// pointers and the last position resets to it, so the next move does not jump.
			int newPtrIdx = ptrIdx == 0 ? 1 : 0;
			lastX = (int) ev.getX(newPtrIdx);
			lastY = (int) ev.getY(newPtrIdx);
			activePointerId = ev.getPointerId(newPtrIdx);
		}
	}
	
	private boolean isInHotSpot(int y) {
		// The hot spot is the strip of scrollHotSpotHeight pixels starting at the panel's top
		// edge, exclusive at both ends.
		return y > panel.getTop() && y < panel.getTop() + scrollHotSpotHeight;
	}
	
	/**
	 * dy > 0 is a downward finger move; the panel's descendants are probed at x 10 and at y
	 * relative to the panel, so a downward drag goes to the panel only when nothing there can
	 * scroll further toward its top.
	 */
	private boolean shouldIntercept(int dy, int y) {
		// When the header is fully shown, intercept only in the hot spot
		// or when dragging down with nothing left to scroll in the panel.
		return state != PANEL_BOTTOM || isInHotSpot(y)
				|| dy > 0 && !canChildScroll(panel, true, dy, 10, y - panel.getTop());
	}
	
	private void settle() {
		// The snap follows the last drag delta: a downward last step returns the panel to the
		// content's bottom (header hidden), otherwise it goes up under the header; endOffset is a
		// delta, e.g. top 350 with content 600 gives +250.
		int endOffset = panelOffset > 0 ? (content.getHeight()
				- panel.getTop()) : (header.getHeight() - panel.getTop());
		scroller.startScroll(0, panel.getTop(), 0, endOffset);
		// Requests a frame so computeScroll starts stepping the animation.
		ViewCompat.postInvalidateOnAnimation(TogglePinnedLayout.this);
	}
	
	private void dragPanel(int dy) {
		setPanelOffset(dy, true);
	}

	/**
	 * Walks children topmost first, translating x and y into each child's coordinates including
	 * the parent's scroll; true if any visible child under the point, or v itself when checkV, can
	 * scroll against dy.
	 */
	protected boolean canChildScroll(View v, boolean checkV, int dy, int x, int y) {
		if (v instanceof ViewGroup) {
			// Delegate to descendant first.
			ViewGroup g = (ViewGroup) v;
			int scrX = v.getScrollX(), scrY = v.getScrollY();
			for (int i = g.getChildCount() - 1; i >= 0; i--) {
				View child = g.getChildAt(i);
				if (child.getVisibility() != View.VISIBLE)
					continue;

				if (x + scrX >= child.getLeft() && x + scrX < child.getRight()
						&& y + scrY >= child.getTop()
						&& y + scrY < child.getBottom()
						&& canChildScroll(child, true, dy,
								x + scrX - child.getLeft(),
								y + scrY - child.getTop()))
					return true;
			}
		}

		return checkV && ViewCompat.canScrollVertically(v, -dy);
	}
	
	/**
	 * Each addView overload checks the count before adding, so a fourth direct child is rejected
	 * with an exception.
	 */
	@Override
	public void addView(View child) {
		if (getChildCount() > 2) {
			// Only 3 children are allowed.
			throw new IllegalArgumentException(
					"TogglePinnedLayout can host only 3 direct children");
		}
		super.addView(child);
	}

	@Override
	public void addView(View child, int index) {
		if (getChildCount() > 2) {
			// Only 3 children are allowed.
			throw new IllegalArgumentException(
					"TogglePinnedLayout can host only 3 direct children");
		}
		super.addView(child, index);
	}

	@Override
	public void addView(View child, int width, int height) {
		if (getChildCount() > 2) {
			// Only 3 children are allowed.
			throw new IllegalArgumentException(
					"TogglePinnedLayout can host only 3 direct children");
		}
		super.addView(child, width, height);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (getChildCount() > 2) {
			// Only 3 children are allowed.
			throw new IllegalArgumentException(
					"TogglePinnedLayout can host only 3 direct children");
		}
		super.addView(child, index, params);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		if (getChildCount() > 2) {
			// Only 3 children are allowed.
			throw new IllegalArgumentException(
					"TogglePinnedLayout can host only 3 direct children");
		}
		super.addView(child, params);
	}
	
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Convert the scroller's absolute Y into a delta from the panel top, since
			// setPanelOffset takes deltas; stopScroller is false so this step does not abort its
			// own animation.
			int dy = scroller.getCurrY() - panel.getTop();
			setPanelOffset(dy, false);
			// Keep requesting frames until computeScrollOffset reports the scroll is over.
			ViewCompat.postInvalidateOnAnimation(TogglePinnedLayout.this);
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Shadows are painted after the children so they overlay the header and panel edges.
		drawShadows(canvas);
	}
	
	public int getState() {
		return state;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findChildViews();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() < 3)
			return false;
		
		// Once dragging, moves are claimed at once, skipping the slop test.
		final int action = ev.getAction();

		// Always intecept dragging.
		if (action == MotionEvent.ACTION_MOVE && dragging)
			return true;

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			final int x = (int) ev.getX(), y = (int) ev.getY();
			lastX = x;
			lastY = y;
			// A gesture starts by tracking only the first pointer.
			activePointerId = ev.getPointerId(0);
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			if (activePointerId == MotionEvent.INVALID_POINTER_ID)
				break;

			int poi = ev.findPointerIndex(activePointerId);
			if (poi == -1)
				break;

			final int x = (int) ev.getX(poi), y = (int) ev.getY(poi);
			int dx = x - lastX, dy = y - lastY;
			int adx = Math.abs(dx), ady = Math.abs(dy);

			// A drag counts only beyond touch slop and when more vertical than horizontal, so
			// horizontal gestures stay with the children.
			if (ady > touchSlop && ady > adx) {
				// lastY is still the point set at ACTION_DOWN or on a pointer switch, so the hot
				// spot and child scroll tests use where the finger went down.
				if (shouldIntercept(dy, lastY)) {
					dragging = true;
					// Reset the last position so onTouchEvent's first dy is measured from here.
					lastX = x;
					lastY = y;

					// Keeps ancestors such as scroll containers from taking over the drag.
					final ViewParent parent = getParent();
					if (parent != null)
						parent.requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		}

		case MotionEvent.ACTION_POINTER_UP:
			onPointerUp(ev);
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			dragging = false;
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			break;
		}

		// Returning true sends the rest of the gesture to onTouchEvent.
		return dragging;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() < 3)
			return;
		
		int panelTop;
		// In the bottom state the header sits at 0 with the panel under it and the content keeps
		// its off-screen spot; any other state, in-between included, puts content at 0, the header
		// just above the top and the panel at the content's bottom.
		if (state == TogglePinnedLayout.PANEL_BOTTOM) {
			// header.
			int headerWidth = header.getMeasuredWidth(), headerHeight = header
					.getMeasuredHeight();
			header.layout(0, 0, headerWidth, headerHeight);
			panelTop = headerHeight;
		} else {
			// content.
			int contentWidth = content.getMeasuredWidth(), contentHeight = content
					.getMeasuredHeight();
			content.layout(0, 0, contentWidth, contentHeight);
			panelTop = contentHeight;

			// header
			int headerWidth = header.getMeasuredWidth(), headerHeight = header
					.getMeasuredHeight();
			header.layout(0, -headerHeight, headerWidth, 0);
		}

		// panel
		int panelWidth = panel.getMeasuredWidth();
		// Despite the name, this holds the panel's bottom coordinate, clamped to this layout's
		// height.
		int panelHeight = panelTop + panel.getMeasuredHeight();
		if (panelHeight > getHeight())
			panelHeight = getHeight();
		panel.layout(0, panelTop, panelWidth, panelHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if (getChildCount() < 3)
			return;

		if (header == null)
			findChildViews();

		// Stretch panel height.
		ViewGroup.LayoutParams params = panel.getLayoutParams();
		// Space left below a fully shown header.
		int maxHeight = getMeasuredHeight() - header.getMeasuredHeight();
		// A MATCH_PARENT panel is remeasured to exactly that space; scrollRange below is the
		// panel's travel, e.g. content 600 minus header 100 gives 500.
		if (params.height == ViewGroup.LayoutParams.MATCH_PARENT)
			panel.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY));
		
		// Scroll range of the panel.
		this.scrollRange = content.getMeasuredHeight() - header.getMeasuredHeight();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			// With fewer than three children the gesture is declined.
			if (getChildCount() < 3)
				return false;
			
			final ViewParent parent = getParent();
			if (parent != null)
				parent.requestDisallowInterceptTouchEvent(true);
			
			lastX = (int) ev.getX();
			lastY = (int) ev.getY();
			activePointerId = ev.getPointerId(0);
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			int poi = ev.findPointerIndex(activePointerId);
			if (poi == -1)
				break;

			int y = (int) ev.getY(poi);
			int dy = y - lastY;
			// Starting a drag here removes the slop from the first step so the panel does not
			// jump: dy 20 with slop 8 moves it 12.
			if (!dragging && Math.abs(dy) > touchSlop) {
				ViewParent parent = getParent();
				if (parent != null)
					parent.requestDisallowInterceptTouchEvent(true);
				
				dragging = true;
				dy = dy > 0 ? (dy - touchSlop)
						: (dy + touchSlop);
			}

			if (dragging) {
				// lastY advances on each move so dy stays incremental, matching setPanelOffset's
				// delta contract.
				lastY = y;
				dragPanel(dy);
			}
			break;
		}

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				activePointerId = MotionEvent.INVALID_POINTER_ID;
				// Release or cancel animates the panel to the end chosen by the last drag
				// direction.
				settle();
			}
			break;

		case MotionEvent.ACTION_POINTER_DOWN: {
			// A new finger becomes the active pointer and the reference point, so movement
			// continues from it.
			final int ptrIdx = ev.getActionIndex();
			lastX = (int) ev.getX(ptrIdx);
			lastY = (int) ev.getY(ptrIdx);
			activePointerId = ev.getPointerId(ptrIdx);
			break;
		}

		case MotionEvent.ACTION_POINTER_UP:
			// onPointerUp may switch the active pointer; the last position is then reread from it
			// through its index.
			onPointerUp(ev);

			// Substitution for last x, y
			lastX = (int) ev.getX(ev.findPointerIndex(activePointerId));
			lastY = (int) ev.getY(ev.findPointerIndex(activePointerId));
			break;
		}

		// Always true so every later event of the gesture arrives here.
		return true;
	}
	
	/**
	 * Set the callback to call while scrolling the panel.
	 * @param listener
	 */
	public void setOnScrollListener(OnScrollListener listener) {
		// May be null; each notification checks for null first.
		scrollListener = listener;
	}
}
