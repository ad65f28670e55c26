/*
 * Receives a page of word history and the reciting round counts, the two results of vocabulary
 * requests.
 */
package com.ixleria.koocet.ui.view;

import com.ixleria.koocet.bean.VocabularyHistoryWraper;
import com.ixleria.koocet.bean.WordBackTimes;

public interface VocabularyHistoryCallback {
    void showHistory(VocabularyHistoryWraper historyWraper);

    void showBackTimes(WordBackTimes backTimes);
}
