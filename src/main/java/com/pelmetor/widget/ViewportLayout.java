package com.pelmetor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Direct child count is viewport (visible) + 1 (disappearance) + 1 (appearance),
 * so that it creates illusion of scrolling. The viewport is read from
 * the attributes and defaults to 3.
 *
 */
public class ViewportLayout extends FrameLayout {

	public interface ViewportChangeListener {
	}

	public ViewportLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewportLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		readAttributes(attrs);
	}

	private View[] children;
	private int viewport, itemSpacing;
	
	private Adapter adapter;
	private ViewportChangeListener viewportChangeListener;
	
	private void readAttributes(AttributeSet attrs) {
		TypedArray array = getContext().obtainStyledAttributes(attrs, Resources.Styleable.ViewportLayout);
		
		viewport = array.getInt(Resources.Styleable.ViewportLayout_viewport, 3);
		array.recycle();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (children == null || children.length == 0)
			return;
		
		// Calculate the spacing issue first.
		int viewWidth = children[0].getMeasuredWidth();
		// Spacing splits the free width so the visible items span the full width, with a gap of
		// viewport - 1. With a width of 900, items 300 wide and a viewport of 3: (900-300)/2 =
		// 300.
		if (viewport == 1)
			itemSpacing = (getMeasuredWidth() - viewWidth) / 2;
		else {
			itemSpacing = (getMeasuredWidth() - viewWidth) / (viewport - 1);
		}
		
		// The first item starts off-screen to the left.
		int x = -itemSpacing;
		for (int i = 0; i < children.length; i++) {
			View view = children[i];
			
			view.layout(x, 0, x + view.getMeasuredWidth(), 0 + view.getMeasuredHeight());
			x += itemSpacing;
		}
	}
	
	/**
	 * Bind adapter to the layout.
	 * @param adapter
	 */
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		
		// Direct child count is viewport(visible) + 1(disappearance) + 1(appearance).
		children = new View[viewport + 2];
		for (int i = 0; i < children.length; i++) {
			children[i] = this.adapter.createChildView(ViewportLayout.this);
			addView(children[i]);
		}
		
		this.adapter.bindChildViews(children);
	}
	
	/**
	 * Set listener to notify when viewport changes.
	 * @param listener
	 */
	public void setOnViewportChangeListener(ViewportChangeListener listener) {
		viewportChangeListener = listener;
	}
	
	public interface Adapter {
		
		public View createChildView(ViewGroup parent);
		
		public void bindChildViews(View[] children);
	}
}
