/*
 * Keeps a header view drawn over several scrollable children, ListViews and ScrollViews, and
 * shifts the header's contents to follow whichever one is current. The shift is capped at header
 * height minus pinned height. Each scrollable gets room for the header: a spacer list header for a
 * ListView, or extra top padding on a ScrollView's child, both resized when the header's size
 * changes. Setup runs from attributes after inflation, resolving scrollable ids by name through
 * reflection on the app's R$id class. ScrollHelper then reports scrolls through onScrolled, and a
 * global layout listener makes the first visible scrollable current.
 */
package com.pelmetor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class PinnedHeaderScrollableLayout extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener, ScrollHelper.ScrollCallback {

    /**
     * After each layout pass, the first watched view that is visible becomes current; null entries
     * are skipped.
     */
    private class ScrollableLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            int i = 0;
            if (watchedViews != null && !watchedViews.isEmpty()) {
                for (i = 0; i < watchedViews.size(); i++) {
                    View view = watchedViews.get(i);
                    if (view != null && view.getVisibility() == View.VISIBLE) {
                        setCurrentView(view);
                        return;
                    }
                }
            }
        }
    }

    private int headerId;
    private int pinnedId;
    private int[] scrollableIds;
    /**
     * Index into watchedViews and headerSpacers, which share the same order.
     */
    private int currentIndex;
    private List<View> watchedViews;
    private List<View> headerSpacers;
    private int scrollableRange;
    private View headerView;
    private View pinnedView;
    private int lastWidth;
    private int lastHeight;
    private ScrollableLayoutListener globalLayoutListener = new ScrollableLayoutListener();

    public PinnedHeaderScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentIndex = 0;
        watchedViews = new ArrayList<>();
        headerSpacers = new ArrayList<>();
        initAttributes(attrs);
    }

    public PinnedHeaderScrollableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        currentIndex = 0;
        watchedViews = new ArrayList<>();
        headerSpacers = new ArrayList<>();
        initAttributes(attrs);
    }

    /**
     * y is the content's offset, 0 or less once scrolled. The header's contents are scrolled by
     * -y, capped at scrollableRange. Example: with a range of 200 and y of -350, they scroll by
     * 200.
     */
    private void scrollHeader(int y) {
        if (headerView != null) {
            if (-y > scrollableRange) {
                y = -scrollableRange;
            }
            headerView.scrollTo(0, -y);
        }
    }

    /**
     * Reads a public static int by name; any failure prints the exception and yields 0.
     */
    private int getStaticIntField(Class<?> cls, String field) {
        int value = 0;
        try {
            value = cls.getField(field).getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    private void initAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray ta = getContext().obtainStyledAttributes(attrs , Resources.Styleable.PinnedHeaderScrollableLayout);
        headerId = ta.getResourceId(Resources.Styleable.PinnedHeaderScrollableLayout_header, 0);
        pinnedId = ta.getResourceId(Resources.Styleable.PinnedHeaderScrollableLayout_pinned, 0);
        parseScrollableIds(ta.getString(Resources.Styleable.PinnedHeaderScrollableLayout_scrollable));
        ta.recycle();

        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Comma-separated R.id field names become ids. Names that fail to resolve give 0, and without
     * an R$id class the whole array stays 0.
     */
    private void parseScrollableIds(String ids) {
        if (ids == null || "".equals(ids.trim())) {
            return;
        }
        String[] strIds = ids.split(",");
        scrollableIds = new int[strIds.length];
        Class<?> cls = getPackageWithId();
        if (cls != null) {
            for (int i = 0; i < strIds.length; i++) {
                scrollableIds[i] = getStaticIntField(cls, strIds[i]);
            }
        }
    }

    /**
     * In a ListView, position 0 is the spacer, so its top gives the header offset directly. Once
     * the list is past it, the header is moved to full range unless it is already there. A
     * ScrollView's scrollY is used as is.
     */
    private void updateHeaderScroll() {
        View scrollable = watchedViews.get(currentIndex);
        int offset = headerView.getScrollY();
        if (scrollable instanceof ListView) {
            ListView lv = (ListView) scrollable;
            int pos = lv.getFirstVisiblePosition();
            View firstChild = lv.getChildAt(0);
            if (firstChild != null) {
                int top = firstChild.getTop();
                if (pos == 0) {
                    scrollHeader(top);
                } else if (offset < scrollableRange) {
                    scrollHeader(-scrollableRange);
                }
            }
        } else if (scrollable instanceof ScrollView) {
            ScrollView sv = (ScrollView) scrollable;
            if (sv.getChildAt(0) != null) {
                scrollHeader(-sv.getScrollY());
            }
        }
    }

    private void bindViews() {
        // Binding from attributes needs header, pinned and at least one scrollable id; otherwise
        // nothing is bound here.
        if (headerId == 0 || pinnedId == 0 || scrollableIds == null || scrollableIds.length == 0) {
            return;
        }
        ViewGroup headerView = (ViewGroup) findViewById(headerId);
        View pinnedView = findViewById(pinnedId);
        setHeaderAndPinned(headerView, pinnedView);
        for (int i = 0; i < scrollableIds.length; i++) {
            View scrollable = findViewById(scrollableIds[i]);
            addScrollableView(scrollable);
        }
    }

    private Class<?> getPackageWithId() {
        String name = getContext().getPackageName() + ".R$id";
        Class<?> cls = null;
        try {
            cls = Class.forName(name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return cls;
    }

    @Override
    public void onScrolled() {
        updateHeaderScroll();
    }

    /**
     * Throws for a view not added through addScrollableView; switching the current view re-syncs
     * the header at once.
     */
    public void setCurrentView(View view) {
        int index = watchedViews.indexOf(view);
        if (index == -1) {
            throw new IllegalArgumentException("specified view not in the watch list.");
        }
        if (currentIndex != index) {
            currentIndex = index;
            updateHeaderScroll();
        }
    }

    /**
     * The pinned view must be a direct child of the header. The header is brought to front so it
     * draws over the scrollables.
     */
    public void setHeaderAndPinned(ViewGroup headerView, View pinnedView) {
        int index = headerView.indexOfChild(pinnedView);
        if (index == -1) {
            throw new IllegalArgumentException("pinned must in header.");
        }
        this.headerView = headerView;
        this.pinnedView = pinnedView;
        this.headerView.bringToFront();
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * A ListView gets a non-selectable spacer as a list header. Other views add null, so
     * headerSpacers keeps the same indexes as watchedViews.
     */
    public void addScrollableView(View scrollable) {
        watchedViews.add(scrollable);
        View headerSpacer = null;
        if (scrollable instanceof ListView) {
            headerSpacer = new View(getContext());
            ((ListView) scrollable).addHeaderView(headerSpacer, null, false);
        }
        headerSpacers.add(headerSpacer);
        ScrollHelper.getInstance().observe(scrollable, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    @Override
    public void onGlobalLayout() {
        int height = headerView.getHeight();
        int width = headerView.getWidth();
        int previousHeight = lastHeight;
        // Only a change in header size resizes the spacers. This matters because ScrollView
        // padding is shifted by the height change each time, not set once.
        if (lastWidth != width || lastHeight != height) {
            lastWidth = width;
            lastHeight = height;
        } else {
            return;
        }
        int ph = pinnedView.getHeight();
        for (int i = 0; i < watchedViews.size(); i++) {
            View scrollable = watchedViews.get(i);
            if (scrollable instanceof ListView) {
                View spacer = headerSpacers.get(i);
                spacer.setLayoutParams(new AbsListView.LayoutParams(width, height));
            } else if (scrollable instanceof ScrollView) {
                ScrollView sv = (ScrollView) scrollable;
                View childView = sv.getChildAt(0);
                // Example: if the header grows from 300 to 320, the padding goes up by 20; on the
                // first pass it goes up by the full 300.
                childView.setPadding(childView.getPaddingLeft(), childView.getPaddingTop() - previousHeight + height, childView.getPaddingRight(), childView.getPaddingBottom());
            }
        }
        // The header offset stops where only the pinned view's height is left.
        scrollableRange = height - ph;
    }
}
