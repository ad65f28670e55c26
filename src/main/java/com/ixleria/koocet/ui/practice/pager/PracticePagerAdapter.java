/*
 * PagerAdapter whose items are PracticePage objects rather than views: instantiateItem builds and
 * attaches a page's view, isViewFromObject matches a view to its page, and setPrimaryItem tracks
 * the current page, flipping the active flag of the old and new one. destroyItem and
 * releaseCurrent release pages so their views are dropped.
 */
package com.ixleria.koocet.ui.practice.pager;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 用于练习界面的PagerAdapter,提供额外的状态管理
 */

public abstract class PracticePagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    protected PracticePage current;

    protected abstract PracticePage createPage(int position);

    public PracticePagerAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void deactivateCurrent(){
        if(current!=null){
            current.setActive(false);
        }
    }

    public void releaseCurrent(){
        if(current!=null){
            current.release();
        }
        // current is cleared even when it was already null, so the next setPrimaryItem always
        // activates its page.
        current=null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final PracticePage tag = (PracticePage) object;
        container.removeView(tag.getClient());
        tag.release();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PracticePage page = createPage(position);
        page.setPosition(position);
        // Each new page starts inactive; it becomes active only when setPrimaryItem picks it.
        page.setActive(false);
        page.onBind();
        View view = page.createView(inflater, container, position);
        container.addView(view);
        container.clearChildFocus(view);
        // setView must come before onViewAttached, since a subclass's attach hook may call
        // getClient() and expects the added view.
        page.setView(view);
        page.onViewAttached(view);

        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((PracticePage) object).getClient() == view;
    }

    @Override
    public void setPrimaryItem(final ViewGroup container, int position, final Object object) {
        final PracticePage tag = (PracticePage) object;
        // Only a change of page flips flags, so repeated calls for the same page do nothing.
        if (tag != current) {
            if (current != null) {
                current.setActive(false);
            }
            tag.setActive(true);
            current = tag;
        }
    }
}
