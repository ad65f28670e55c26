/*
 * Pull-to-refresh list that adds a setSelection passing the position to the wrapped list view.
 */
package com.ixleria.koocet.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PullListView extends PullToRefreshListView {

    public PullListView(Context context) {
        super(context);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelection(int position) {
        // The null check turns the call into a no-op when the inner list view is absent.
        if (mRefreshableView != null) {
            mRefreshableView.setSelection(position);
        }
    }
}
