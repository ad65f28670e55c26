/*
 * Starts a trial for a course by sending the session id and user id from the app settings, plus
 * the course id, to the product model's startTrial, then passes the StartTrailInfo to the view. A
 * loading indicator covers the request, and errors go to the navigator.
 */
package com.ixleria.koocet.ui.presenter.impl;

import com.ixleria.koocet.bean.StartTrailInfo;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.GoodsApi;
import com.ixleria.koocet.model.impl.ProductModel;
import com.ixleria.koocet.ui.presenter.TrialPresenter;

import net.ixleria.lib.net.IxleriaException;

public class TrialPresenterImpl extends TrialPresenter {

    /**
     * Product model, built on first use and reused.
     */
    GoodsApi examModel;

    @Override
    public void loadTrial(String courseId) {
        if (examModel == null) {
            examModel = new ProductModel();
        }
        // Settings are read at call time, so the current sid and user id are used; concatenating
        // with an empty string turns the user id into text.
        examModel.startTrial(App.getInstance().getSettings().getSid(), "" + App.getInstance().getSettings().getUserId(), courseId, new Callback2<StartTrailInfo>() {
            @Override
            public void onStart() {
                if (getNavigator() != null) {
                    getNavigator().showLoading();
                }
            }

            @Override
            public void onSuccess(StartTrailInfo bean) {
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                    getView().onTrialStarted(bean);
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
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                }
            }
        });
    }
}
