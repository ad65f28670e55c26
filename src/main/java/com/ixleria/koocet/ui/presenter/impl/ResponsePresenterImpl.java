/*
 * Sends three strings, named sex, identity and phone, to the study model's saveStudyRecord and
 * calls the view's onPasswordChanged on success. A loading indicator is shown while the request is
 * pending, and errors are passed to the navigator.
 */
package com.ixleria.koocet.ui.presenter.impl;

import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.StudyHistoryApi;
import com.ixleria.koocet.model.impl.StudyModel;
import com.ixleria.koocet.ui.presenter.ResponsePresenter;

import net.ixleria.lib.net.IxleriaException;

public class ResponsePresenterImpl extends ResponsePresenter {

    /**
     * Created on the first call and reused for later ones.
     */
    StudyHistoryApi studyModel;

    @Override
    public void changePassword(String sex, String identity, String phone) {
        if (studyModel == null) {
            studyModel = new StudyModel();
        }
        studyModel.saveStudyRecord(sex, identity, phone, new Callback2<ResponseBean>() {
            @Override
            public void onStart() {
                if (getNavigator() != null) {
                    getNavigator().showLoading();
                }
            }

            @Override
            public void onSuccess(ResponseBean respBean) {
                // The ResponseBean content is not inspected; any success counts.
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                    getView().onPasswordChanged();
                }
            }

            @Override
            public void onError(IxleriaException e) {
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                    // Failures reach only the navigator; onPasswordChanged is not called.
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
