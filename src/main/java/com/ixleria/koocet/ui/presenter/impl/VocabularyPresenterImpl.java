/*
 * Fetches vocabulary cache info for a user, token and last sync time from a download model and
 * asks the view to save it. Errors only hide the loading indicator and are not reported.
 */
package com.ixleria.koocet.ui.presenter.impl;

import com.ixleria.koocet.bean.VocabularyCacheInfo;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.DownloadApi;
import com.ixleria.koocet.model.impl.DownloadApiImpl;
import com.ixleria.koocet.ui.presenter.VocabularyPresenter;

import net.ixleria.lib.net.IxleriaException;

public class VocabularyPresenterImpl extends VocabularyPresenter {

    DownloadApi model;

    @Override
    public void loadVocabulary(String userId, String token, String lastSyncTime) {
        // A new DownloadApiImpl replaces the field on each call instead of being reused.
        model = new DownloadApiImpl();
        model.getCacheInfo(userId, token, lastSyncTime, new Callback2<VocabularyCacheInfo>() {
            @Override
            public void onStart() {
                if (getNavigator() != null) {
                    getNavigator().showLoading();
                }
            }

            @Override
            public void onSuccess(VocabularyCacheInfo bean) {
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                    // The cache info goes to the view unchanged; this presenter keeps no copy.
                    getView().saveVocabularyCache(bean);
                }
            }

            @Override
            public void onError(IxleriaException e) {
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                }
            }

            @Override
            public void onComplete() {
                // Runs after the result callbacks too, so hideLoading may be called twice.
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                }
            }
        });
    }
}
