/*
 * ExpandableListView that measures at the full height of its content, for use inside a scrolling
 * parent.
 */
package com.ixleria.koocet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class MaxHeightExpandableListView extends ExpandableListView {


    public MaxHeightExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		 // Replacing the height spec with AT_MOST and a very large size makes the list measure all
		 // of its rows; shifting right by two keeps the size within the bits a MeasureSpec
		 // reserves for size.
		 super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>> 2, MeasureSpec.AT_MOST));
 }

}
