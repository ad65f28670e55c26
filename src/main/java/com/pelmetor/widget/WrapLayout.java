/*
 * Places children left to right in rows, starting a new row when the next child would pass the
 * width inside the padding, with colGap between neighbours and rowGap between rows, skipping GONE
 * children in layout. onMeasure measures every child, then computes the height by replaying
 * onLayout's row breaking. When fixGap is on and all children measured the same size, it instead
 * widens colGap so a full row spans the width, and derives the height from the row count. Gaps
 * come from the gap, rowGap and colGap attributes or from the setters, each of which requests a
 * new layout.
 */
package com.pelmetor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * This class is a wrap linear layout. It intelligently manages gap between
 * each pair of children and fixes the wraps so that it looks nice to users.
 * 
 */
public class WrapLayout extends ViewGroup {

	public WrapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Read attributes.
		readAttributes(attrs);
	}

	public WrapLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		readAttributes(attrs);
	}
	
	private int rowGap = 0, colGap = 0;
	private boolean fixGap = false;
	
	/**
	 * Width is capped at the row width for match or wrap children, while height is left
	 * unconstrained; explicit sizes are passed as exact.
	 */
	private void measureChild(int wrap, int offset, View c) {
		ViewGroup.LayoutParams params = c.getLayoutParams();
		
		/*
		 * Since WrapLayout always take control of the size of all
		 * children, there is no way to be MATCH_PARENT. Constrain
		 * AT_MOST.
		 */
		int vpWidth, vpHeight;
		vpWidth = params.width == LayoutParams.MATCH_PARENT || params.width == LayoutParams.WRAP_CONTENT
				? View.MeasureSpec.makeMeasureSpec(wrap, View.MeasureSpec.AT_MOST)
						: View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY);
		vpHeight = params.height == LayoutParams.MATCH_PARENT || params.height == LayoutParams.WRAP_CONTENT
				? View.MeasureSpec.makeMeasureSpec(offset, View.MeasureSpec.UNSPECIFIED)
						: View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
		
		c.measure(vpWidth, vpHeight);
	}
	
	private void readAttributes(AttributeSet attrs) {
		TypedArray array = getContext().obtainStyledAttributes(attrs, Resources.Styleable.WrapLayout);
		// gap sets both gaps first and serves as the fallback when rowGap or colGap is absent.
		colGap = rowGap = array.getDimensionPixelSize(Resources.Styleable.WrapLayout_gap, 0);
		rowGap = array.getDimensionPixelSize(Resources.Styleable.WrapLayout_rowGap, rowGap);
		colGap = array.getDimensionPixelSize(Resources.Styleable.WrapLayout_colGap, colGap);
		fixGap = array.getBoolean(Resources.Styleable.WrapLayout_fixGap, fixGap);
		
		array.recycle();
	}
	
	/**
	 * Feeds only the fixed-gap row count.
	 */
	private int getNoneGoneChildCount() {
		int count = 0;
		for (int i = 0, size = getChildCount(); i < size; i++) {
			if (getChildAt(i).getVisibility() != View.GONE)
				count++;
		}
		
		return count;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cursorX = getPaddingLeft(), cursorY = getPaddingTop();
		int childCount = getChildCount();
		int wrap = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int linePrevWidth = 0, linePrevHeight = 0;
		
		for (int i = 0; i < childCount; i++) {
			View childAt = getChildAt(i);
			if (childAt.getVisibility() == View.GONE)	// Gone.
				continue;
			
			int childWidth = childAt.getMeasuredWidth(), childHeight = childAt.getMeasuredHeight();
			
			// linePrevWidth includes the previous child's trailing colGap, so this tests child
			// plus one gap: with wrap 300, colGap 10 and 100-wide children, widths run 100, 210,
			// then 320 wraps the third.
			int lineWidth = linePrevWidth + childWidth;
			if (lineWidth > wrap) {
				// Start another line.
				cursorX = getPaddingLeft();
				cursorY += linePrevHeight + rowGap;
				
				// A new row's height starts from this child alone.
				linePrevHeight = 0;
				lineWidth = childWidth;
			}
			linePrevHeight = Math.max(linePrevHeight, childHeight);
			
			// Layout child.
			linePrevWidth = lineWidth + colGap;
			// Gaps go only between children in a row, never before the first.
			if (cursorX > getPaddingLeft())
				cursorX += colGap;
			childAt.layout(cursorX, cursorY, cursorX + childWidth, cursorY + childHeight);
			cursorX += childWidth;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childCount = getChildCount();
		if (childCount == 0) {
			setMeasuredDimension(0, 0);
			return;
		}
		
		int maxWidth = View.MeasureSpec.getSize(widthMeasureSpec),
				maxHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		int wrap = maxWidth - (getPaddingLeft() + getPaddingRight());
		int prevChildHeight = 0, prevChildWidth = 0;
		
		// Determine if the gaps should be fixed.
		for (int i = 0; i < childCount; i++) {
			View childAt = getChildAt(i);
			
			// Every child is measured, GONE ones included, and each size is compared with the
			// previous child's.
			measureChild(wrap, maxHeight, childAt);
			// The result is stored in fixGap itself, so once cleared it stays false.
			if (i != 0)
				fixGap = fixGap & prevChildWidth == childAt.getMeasuredWidth()
				&& prevChildHeight == childAt.getMeasuredHeight();
			prevChildWidth = childAt.getMeasuredWidth();
			prevChildHeight = childAt.getMeasuredHeight();
		}
		
		if (fixGap) {
			// Spread the spare width over the column gaps.
			int availWidth = wrap + colGap;
			// colCap counts children per row when each takes its width plus one gap, with no gap
			// after the last: wrap 300, colGap 10, width 90 gives 310/100 = 3.
			int colCap = Math.max(1, availWidth / (prevChildWidth + colGap));	// Maximum capacity each line.
			int totalChildWidth = prevChildWidth * colCap + colGap * (colCap - 1);
			int availGap = wrap - totalChildWidth;
			// Spare width is split over the column gaps: 300 - 290 = 10 over 2 gaps adds 5, so
			// colGap becomes 15 and onLayout then fills rows exactly.
			if (colCap > 1)
				colGap += availGap / (colCap - 1);
			
			// Calculate total height.
			int cc = getNoneGoneChildCount();
			// rows becomes the number of row gaps, one less than the row count: 7 children with
			// colCap 3 give 2 gaps for 3 rows, 6 give 1 gap for 2 rows.
			int rows = cc / colCap;
			if (cc % colCap == 0)
				rows--;
			int height = getPaddingTop() + getPaddingBottom() + (rows + 1) * prevChildHeight;
			height += rowGap * rows;
			
			setMeasuredDimension(maxWidth, height);
		} else {
			// We must layout once to determine dimensions.
			int linePrevWidth = 0, linePrevHeight = 0, rows = 0;
			int prevLinesHeight = 0;
			
			for (int i = 0; i < childCount; i++) {
				View childAt = getChildAt(i);
				if (childAt.getVisibility() == View.GONE)	// Gone.
					continue;
				
				int childWidth = childAt.getMeasuredWidth(), childHeight = childAt.getMeasuredHeight();
				
				int lineWidth = linePrevWidth + childWidth;
				if (lineWidth > wrap) {
					// Start another line.
					prevLinesHeight += linePrevHeight;
					rows++;
					
					linePrevHeight = 0;
					lineWidth = childWidth;
				}
				
				linePrevWidth = lineWidth + colGap;
				linePrevHeight = Math.max(linePrevHeight, childHeight);
			}
			
			// Height is the completed rows plus the last row's tallest child, padding and gaps;
			// width always takes the full spec size.
			setMeasuredDimension(maxWidth, linePrevHeight + prevLinesHeight + getPaddingTop() + getPaddingBottom() + rowGap * rows);
		}
	}
	
	/**
	 * Each setter requests a layout so the new gap takes effect on the next measure pass.
	 */
	public void setColGap(int gap) {
		colGap = gap;
		requestLayout();
	}
	
	public void setGap(int gap) {
		rowGap = colGap = gap;
		requestLayout();
	}
	
	public void setRowGap(int gap) {
		rowGap = gap;
		requestLayout();
	}
}
