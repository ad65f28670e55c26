/*
 * Plain TextView subclass with no added behaviour; each constructor forwards to the matching
 * TextView constructor, so the view can be built in code or from XML.
 */
package com.ixleria.koocet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public  class LineTextView extends TextView{

	    public LineTextView(Context context) {
	        super(context);
	    }

	    public LineTextView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public LineTextView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }



}
