/*
 * Callback contract for loading a word list: onLoaded with the data and its count, onError, or
 * onEmpty.
 */
package com.ixleria.koocet.ui.practice.data;

import net.ixleria.lib.net.IxleriaException;

public interface PracticeLoader {

    void load(WordListCallback callback);

    interface WordListCallback<T> {

        void onLoaded(T data, int count);

        void onError(IxleriaException e);

        void onEmpty();
    }
}
