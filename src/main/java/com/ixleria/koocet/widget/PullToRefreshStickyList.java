/*
 * Plugs StickyListHeadersListView into the pull-to-refresh base class, which calls
 * createRefreshableView to get the view it wraps.
 */
package com.ixleria.koocet.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * A sticky-header list that pulls down to refresh and up to load the next page.
 */
public class PullToRefreshStickyList extends PullToRefreshBase<StickyListHeadersListView> {

    public PullToRefreshStickyList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passes attrs on, so attributes set in XML on this widget also reach the inner list.
     */
    @Override
    protected StickyListHeadersListView createRefreshableView(Context context, AttributeSet attrs) {
        return new StickyListHeadersListView(context, attrs);
    }
}
