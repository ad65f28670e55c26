/*
 * Lazily creates one shared ScrollHelper, choosing ListViewScrollHelper when SDK_INT is 16 or
 * lower and ViewTreeScrollHelper otherwise, and returns that same object on later calls.
 */
package com.pelmetor.widget;

import android.os.Build;
import android.view.View;

public abstract class ScrollHelper {
	private static ScrollHelper instance;

	public interface ScrollCallback{
		void onScrolled();
	}
	
	public static ScrollHelper getInstance(){
		if(instance != null) return instance;
		if (Build.VERSION.SDK_INT <= 16) {
			instance = new ListViewScrollHelper();
		} else {
			instance = new ViewTreeScrollHelper();
		}
		return instance;
	}
	
	public abstract void observe(View view, ScrollCallback callback);
}
