/*
 * Adds a ViewTreeObserver scroll-changed listener that fires the callback, but only for a ListView
 * or ScrollView. Other views are ignored without error, and each call adds one more listener.
 */
package com.pelmetor.widget;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.ScrollView;

public class ViewTreeScrollHelper extends ScrollHelper {

	@Override
	public void observe(View view, final ScrollCallback callback) {
		if(view instanceof ListView || view instanceof ScrollView){
			view.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
				
				@Override
				public void onScrollChanged() {
					callback.onScrolled();
				}
			});
		}
	}

}
