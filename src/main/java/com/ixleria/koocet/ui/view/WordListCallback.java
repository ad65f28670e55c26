/*
 * Receives the result of a word list query for the screen to show.
 */
package com.ixleria.koocet.ui.view;

import com.ixleria.koocet.bean.WordListQuery;

public interface WordListCallback {
    void showWordList(WordListQuery wordList);
}
