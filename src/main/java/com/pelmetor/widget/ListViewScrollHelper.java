/*
 * Reports scrolling of a ListView or ScrollView to a ScrollCallback and ignores any other view. A
 * ListView gets a wrapping OnScrollListener that fires the callback on each onScroll and forwards
 * every event to the listener it already had, which is read from a private field by reflection. A
 * ScrollView gets a view-tree scroll-changed listener instead.
 */
package com.pelmetor.widget;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

import java.lang.reflect.Field;

public class ListViewScrollHelper extends ScrollHelper {

	@Override
	public void observe(View view, final ScrollCallback callback) {
		if(view instanceof ListView){
			ListView list = (ListView) view;
			AbsListView.OnScrollListener oldListener = null;
			try {
				// keep any listener already set so it still receives events
				Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
				f.setAccessible(true);
				// If the lookup throws, the trace is printed and oldListener stays null, so the
				// wrapper notifies only the callback.
				oldListener = (AbsListView.OnScrollListener) f.get(view);
			} catch (Exception e) {
				e.printStackTrace();
			}
			list.setOnScrollListener(new ScrollListenerWrapper(oldListener, callback));
		}else if(view instanceof ScrollView){
			view.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
				
				@Override
				public void onScrollChanged() {
					callback.onScrolled();
				}
			});
		}
	}

	private class ScrollListenerWrapper implements AbsListView.OnScrollListener{
		AbsListView.OnScrollListener delegate;
		ScrollCallback callback;
		public ScrollListenerWrapper(AbsListView.OnScrollListener delegate, ScrollCallback callback) {
			this.delegate = delegate;
			this.callback = callback;
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(delegate != null){
				delegate.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if(callback != null){
				callback.onScrolled();
			}
			if(delegate != null){
				delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
		
	}

}
