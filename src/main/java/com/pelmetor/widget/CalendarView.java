/*
 * Shows one month per page of a ViewPager with 2400 pages, where position p stands for year 1900 +
 * p / 12 and Calendar month index p % 12, so position 25 is 1902, month index 1. Each page is a
 * TabGridLayout fed by a DayGridAdapter, which asks the caller's CellAdapter for one view per day
 * and passes in cells that a shared ViewRecycler collected from destroyed pages. No page exists
 * until setCellAdapter installs a MonthPagerAdapter. A PageStateListener, if set, hears each page
 * as it is built and torn down, and onMeasure makes the pager's height follow the current page.
 */
package com.pelmetor.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class CalendarView extends ViewPager {

    /**
     * Each callback gets the page's first-of-month Calendar, its pager position and its grid view;
     * destruction is reported while the grid still holds its cells.
     */
    public interface PageStateListener {
        public void onPageInstantiated(Calendar month, int position, View pageView);
        public void onPageDestroyed(Calendar month, int position, View pageView);
    }

    public interface CellAdapter {
        /**
         * recycle is a cell from a destroyed page, or null when none is spare; day is the page's
         * single Calendar, which later calls move to other dates, so read it rather than keep it.
         */
        public View createCell(Calendar day, View recycle, ViewGroup parent);
    }

    /**
     * A first-in, first-out pool shared by every page.
     */
    private class ViewRecycler {

        private List<View> views = new LinkedList<View>();

        View take() {
            return views.isEmpty() ? null : views.remove(0);
        }

        void recycle(View view) {
            views.add(view);
        }
    }


    private class DayGridAdapter implements TabGridLayout.GridAdapter {

        /**
         * The page's own Calendar, changed in place, since getView and getStartOffset both set its
         * DATE field.
         */
        Calendar month;

        public DayGridAdapter(Calendar month) {
            this.month = month;
        }

        @Override
        public int getColumnCount() {
            return 7;
        }

        @Override
        public View getView(int position, TabGridLayout parent) {
            // Position 0 is the 1st, so the day is position + 1.
            month.set(Calendar.DATE, position + 1);

            View recycle = recycler.take();
            return cellAdapter.createCell(month, recycle, parent);
        }

        @Override
        public int getCount2() {
            // Zero cells while no CellAdapter is set; otherwise the month's length, from 28 to 31.
            return cellAdapter == null ? 0 : month.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        @Override
        public int getStartOffset() {
            month.set(Calendar.DATE, 1);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the offset is 0 to 6 with
            // Sunday first; a month that starts on a Wednesday (4) gives 3.
            return month.get(Calendar.DAY_OF_WEEK) - 1;
        }
    }


    private class MonthPagerAdapter extends PagerAdapter {

        /**
         * Holds the live page grids by position so that onMeasure can find the current one.
         */
        SparseArray<View> pageViews = new SparseArray<View>();

        View getView(int position) {
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            final ViewGroup item = (ViewGroup) object;
            container.removeView(item);

            if (pageStateListener != null) {
                Calendar month = Calendar.getInstance();
                // The page keeps no Calendar, so the month is rebuilt from the position by the
                // same mapping as in instantiateItem.
                month.set(position / 12 + 1900, position % 12, 1);

                pageStateListener.onPageDestroyed(month, position, item);
            }

            // Cells go to the recycler only after the listener has run, and the grid is then
            // emptied so that no reused cell still has a parent.
            int count = item.getChildCount();
            for (int i=0; i<count; i++) {
                recycler.recycle(item.getChildAt(i));
            }

            item.removeAllViews();
            pageViews.remove(position);
        }

        @Override
        public int getCount() {
            // 200 years of 12 months: positions 0 to 2399 cover January 1900 to December 2099.
            return 2400;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            Calendar month = Calendar.getInstance();
            month.set(position / 12 + 1900, position % 12, 1);

            TabGridLayout grid = new TabGridLayout(getContext());
            grid.setAdapter(new DayGridAdapter(month));
            container.addView(grid);

            pageViews.put(position, grid);

            if (pageStateListener != null) {
                pageStateListener.onPageInstantiated(month, position, grid);
            }

            return grid;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }
    }

    private PageStateListener pageStateListener;
    private MonthPagerAdapter pagerAdapter;
    private CellAdapter cellAdapter;
    private ViewRecycler recycler = new ViewRecycler();

    public int getYearMax() {
        return 2100;
    }

    public int getYearMin() {
        return 1900;
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In a layout editor preview, a sample adapter shows day numbers and shades the even days;
        // outside the preview, nothing shows until setCellAdapter is called.
        if (isInEditMode()) {
            setCellAdapter(new CellAdapter() {
                @Override
                public View createCell(Calendar day, View recycle, ViewGroup parent) {
                    int d = day.get(Calendar.DAY_OF_MONTH);

                    TextView text = new TextView(getContext());
                    text.setPadding(6, 6, 6, 6);
                    text.setText("" + d);

                    if (d % 2 == 0) {
                        text.setBackgroundColor(0xff80b0ba);
                    }

                    return text;
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        // With no adapter the view takes no height. With one, the height is the current page's
        // measured height plus vertical padding, and the pager's own measure stays when that page
        // is not built.
        if (getAdapter() == null) {
            setMeasuredDimension(getMeasuredWidth(), 0);
        }
        else {
            View view = pagerAdapter.getView(getCurrentItem());
            if (view != null) {
                int measuredHeight = view.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
                setMeasuredDimension(getMeasuredWidth(), measuredHeight);
            }
        }
    }

    public void setCalendarPageStateListener(PageStateListener l) {
        // The listener is read at each page creation and destruction, so pages built before this
        // call are never reported as instantiated.
        pageStateListener = l;
    }

    public void setCellAdapter(CellAdapter cellAdapter) {

        if (cellAdapter == null) {
            throw new IllegalArgumentException("Adapter cannot be null");
        }

        this.cellAdapter = cellAdapter;
        // Each call makes a fresh MonthPagerAdapter, so every page is rebuilt with the new cells;
        // to show a month, pass (year - 1900) * 12 + month index to setCurrentItem.
        this.pagerAdapter = new MonthPagerAdapter();
        setAdapter(pagerAdapter);
    }
}
