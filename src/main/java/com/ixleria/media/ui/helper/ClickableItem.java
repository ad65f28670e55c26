/*
 * Pairs a display title with the click listener to run for it; both stay null unless the
 * two-argument constructor is used.
 */
package com.ixleria.media.ui.helper;

import android.view.View;

public class ClickableItem {
	
	View.OnClickListener listener;
	String title;
	
	public ClickableItem () {}
	
	public ClickableItem (String title, View.OnClickListener listener) {
		this.title = title;
		this.listener = listener;
	}
	
	public String getTitle () {
		return title;
	}
	
	public View.OnClickListener getListener () {
		return listener;
	}

}
