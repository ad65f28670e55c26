/*
 * Receives a loaded download list, and a VocabularyCacheInfo for the screen to store.
 */
package com.ixleria.koocet.ui.view;

import com.ixleria.koocet.bean.DownloadBeanWraper;
import com.ixleria.koocet.bean.VocabularyCacheInfo;

public interface DownloadCallback {
    void onDownloadLoaded(DownloadBeanWraper downloads);

    void saveVocabularyCache(VocabularyCacheInfo cacheInfo);
}
