/*
 * Contract between a practice activity and its presenter: view creation, back handling and
 * lifecycle forwarding, plus loading a word by pager position, dropping its cached copy and
 * showing the state of a page.
 */
package com.ixleria.koocet.ui.practice.recite;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.koocet.ui.practice.data.WordCallbacks;

public interface PracticePresenter {

    /**
     * @return 创建的view
     */
    View createView(LayoutInflater inflater, ViewGroup parent);

    void removeCachedWord(int position);

    void loadWord(int position, WordCallbacks.WordCallback callback);

    /**
     * 处理back事件
     * @return true 如果已经自己处理了返回事件
     */
    boolean handleBack();

    void init();

    void showPageState(int position);

    void onResume();

    void onPause();

    void onDestroy();
}
