/*
 * Runs a callback when the user drags a ViewPager on its last page and the scroll comes to rest
 * still on that page. pendingLoad is set when a drag starts on the last page. onPageScrolled
 * clears it once the reported position differs from the current item. When the scroll state
 * returns to idle the flag is checked and reset, so the callback runs at most once per drag.
 */
package com.ixleria.koocet.utils;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.ixleria.koocet.component.logging.LogFacade;

import java.util.concurrent.Callable;

/**
 * viewpager向前滚动到最后一页时的监听事件
 */
public class LastPageListener implements OnPageChangeListener {
    // 是否滚动到最后一页
    private boolean   pendingLoad = false;
    ViewPager         pager;
    @SuppressWarnings("rawtypes")
    Callable          callback;

    @SuppressWarnings("rawtypes")
    public LastPageListener(ViewPager pager, Callable callback) {
        super();
        this.pager = pager;
        this.callback = callback;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        int current = pager.getCurrentItem();
        if (pager == null || pager.getAdapter() == null)
            return;
        // With 5 pages, last is 4; with an empty adapter it is -1.
        int last = pager.getAdapter().getCount() - 1;

        switch (state) {
        case ViewPager.SCROLL_STATE_IDLE:
            // 当滚动停止时，并且在最后一页上，调用回调函数
            if (pendingLoad && current == last) {  // 在Idle状态下通过current和pendingLoad来判断是否还在最后一页
                try {
                    callback.call();
                } catch (Exception e) {
                    LogFacade.warnException(e);
                }
            }
            // Reset on every idle state, so each new drag starts with the flag cleared.
            pendingLoad = false;
            break;

        case ViewPager.SCROLL_STATE_DRAGGING:
            pendingLoad = (current == last);  // 拖拽的时候判断所在页是否最后一页是要设置pendingLoad，身处的页却有可能不是最后一页
            break;
        case ViewPager.SCROLL_STATE_SETTLING:
            break;

        default:
            break;
        }
    }

    // 当页面在滚动的过程中被调用。
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 滚动时如果不在之前选中的那一页，取消加载
        if (pager.getCurrentItem() != position) {
            // A drag from the last page back toward the previous one reports position last - 1
            // while the current item is still last, so the pending call is dropped at once.
            pendingLoad = false;
        }
    }

    @Override
    public void onPageSelected(int arg0) {
    }
}
