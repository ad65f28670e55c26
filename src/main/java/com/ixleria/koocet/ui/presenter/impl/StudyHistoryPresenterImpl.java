/*
 * Loads a StudyHistory from the study model for a course id and state and hands it to the view. A
 * loading indicator covers the request, and errors are forwarded to the navigator.
 */
package com.ixleria.koocet.ui.presenter.impl;

import com.ixleria.koocet.bean.StudyHistory;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.StudyHistoryApi;
import com.ixleria.koocet.model.impl.StudyModel;
import com.ixleria.koocet.ui.presenter.StudyHistoryPresenter;

import net.ixleria.lib.net.IxleriaException;

public class StudyHistoryPresenterImpl extends StudyHistoryPresenter {

    /**
     * Built lazily on the first load and kept for later calls.
     */
    StudyHistoryApi model;

    /**
     * The parameters are declared as level and score in the parent class but named course id and
     * state here; both pass to getStudyHistory unchanged.
     */
    @Override
    public void loadStudyHistory(String courseId, String state) {
        if (model == null) {
            model = new StudyModel();
        }
        model.getStudyHistory(courseId, state, new Callback2<StudyHistory>() {
            @Override
            public void onStart() {
                if (getNavigator() != null) {
                    getNavigator().showLoading();
                }
            }

            @Override
            public void onSuccess(StudyHistory history) {
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                    getView().onStudyHistoryLoaded(history);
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
                // Hidden again on completion, so hideLoading may run twice per request.
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                }
            }
        });
    }
}
