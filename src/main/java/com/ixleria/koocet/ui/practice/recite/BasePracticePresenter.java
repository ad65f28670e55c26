/*
 * Shared base for practice presenters. It holds the pager, its question adapter, the context and
 * the loader host, all of which subclasses fill in. It gives empty defaults for init,
 * removeCachedWord and onResume, and handleBack returns false. createView delegates to
 * inflateView, pause and destroy are passed down to the adapter, and the two page methods move the
 * pager by one page while staying within bounds.
 */
package com.ixleria.koocet.ui.practice.recite;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.koocet.ui.practice.pager.PracticeQuestionAdapter;
import com.ixleria.koocet.ui.practice.data.PracticeLoader;

public abstract class BasePracticePresenter implements PracticePresenter, PracticeLoader.WordListCallback {

    protected PracticeQuestionAdapter adapter;

    protected Context context;

    protected ViewPager viewPager;

    /**
     * Subclasses load their data through this host; it must be set with setHost before use and is
     * cleared on destroy.
     */
    protected  PracticeLoader host;

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup parent) {
        return inflateView(inflater, parent);
    }

    protected abstract View inflateView(LayoutInflater inflater, ViewGroup parent);

    @Override
    public void init() {

    }

    @Override
    public void removeCachedWord(final int position) {

    }

    /**
     * 设置host 接口
     * @param host
     */
    public void setHost(final PracticeLoader host) {
        this.host = host;
    }

    @Override
    public boolean handleBack() {
        return false;
    }//默认不处理

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        // Pausing deactivates only the adapter's current page.
        if (adapter != null) {
            adapter.deactivateCurrent();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the current page, then drops the host reference so the loader is no longer
        // reached from this presenter.
        if (adapter != null) {
            adapter.releaseCurrent();
        }
        if (host != null) {
            host = null;
        }
    }

    /**
     * 跳转到下一题
     * @return 是否已翻页
     */
    public boolean showNextPage() {
        int currentItem = viewPager.getCurrentItem();
        boolean result = false;
        // Moves only when a next page exists: with 5 pages and current item 4, 4 + 1 < 5 fails and
        // false is returned. The pager and its adapter must already be set.
        if (currentItem >= 0 && currentItem + 1 < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(currentItem + 1);
            result = true;
        }
        return result;
    }

    public boolean showPreviousPage() {
        int currentItem = viewPager.getCurrentItem();
        boolean result = false;
        // At item 0 nothing moves and false is returned.
        if (currentItem > 0) {
            viewPager.setCurrentItem(currentItem - 1);
            result = true;
        }
        return result;
    }
}
