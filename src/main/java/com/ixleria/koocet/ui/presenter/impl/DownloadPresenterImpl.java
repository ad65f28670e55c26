/*
 * Loads the download list for a user through a download model and passes the resulting wrapper to
 * the view. A loading indicator is shown while the request is pending, and errors are forwarded to
 * the navigator.
 */
package com.ixleria.koocet.ui.presenter.impl;

import com.ixleria.koocet.bean.DownloadBeanWraper;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.DownloadApi;
import com.ixleria.koocet.model.impl.DownloadApiImpl;
import com.ixleria.koocet.ui.presenter.DownloadPresenter;

import net.ixleria.lib.net.IxleriaException;

public class DownloadPresenterImpl extends DownloadPresenter {

    DownloadApi model;

    @Override
    public void loadDownloads(String userId, String time) {
        // A fresh DownloadApiImpl replaces the field on every call, so no model state carries over
        // between requests.
        model = new DownloadApiImpl();
        model.getDownloadList(userId, time, new Callback2<DownloadBeanWraper>() {
            @Override
            public void onStart() {
                if (getNavigator() != null) {
                    getNavigator().showLoading();
                }
            }

            @Override
            public void onSuccess(DownloadBeanWraper wraper) {
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                    getView().onDownloadLoaded(wraper);
                }
            }

            @Override
            public void onError(IxleriaException e) {
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                    getNavigator().onError(e);
                }
            }

            @Override
            public void onComplete() {
                // Hiding here as well clears the indicator whichever of the result and completion
                // callbacks the model invokes.
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                }
            }
        });
    }
}
