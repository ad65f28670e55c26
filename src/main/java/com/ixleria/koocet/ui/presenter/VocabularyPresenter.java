/*
 * Abstract presenter for a DownloadCallback view, declaring vocabulary loading by user id, token
 * and last sync time.
 */
package com.ixleria.koocet.ui.presenter;

import com.ixleria.koocet.ui.view.DownloadCallback;

public abstract class VocabularyPresenter extends BasePresenter<DownloadCallback>{

    public abstract void loadVocabulary(String userId,String token,String lastSyncTime);
}
