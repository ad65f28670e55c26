package com.ixleria.koocet.ui.practice.data;

import net.ixleria.lib.net.IxleriaException;

/**
 * 主要是负责回调
 * @param <T>
 */
public interface PageListener<T> {

    void onPageLoaded(int index, T data);        // when word was loaded

    void onPageError(int index, IxleriaException e);    // when throw an E

    void onPageLoading(int index);        // when the loading action is calling
}
