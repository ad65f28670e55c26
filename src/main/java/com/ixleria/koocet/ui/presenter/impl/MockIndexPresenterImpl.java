/*
 * Drives a mock exam screen with two models. submitMockAnswer sends course, unit, paper and token
 * to the study model's deleteStudyRecord and tells the view onAnswerSubmitted on success.
 * loadMockIndex fetches a MockIndexInfoV102 from the product model's getExamList and shows it.
 * Each model is created on first use and kept. Only loadMockIndex shows a loading indicator and
 * forwards errors.
 */
package com.ixleria.koocet.ui.presenter.impl;

import com.ixleria.koocet.bean.MockIndexInfoV102;
import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.GoodsApi;
import com.ixleria.koocet.model.StudyHistoryApi;
import com.ixleria.koocet.model.impl.ProductModel;
import com.ixleria.koocet.model.impl.StudyModel;
import com.ixleria.koocet.ui.presenter.MockIndexPresenter;

import net.ixleria.lib.net.IxleriaException;

public class MockIndexPresenterImpl extends MockIndexPresenter {

    /**
     * Study model, used only by submitMockAnswer.
     */
    StudyHistoryApi studyModel;
    /**
     * Product model, typed as GoodsApi and used only by loadMockIndex.
     */
    GoodsApi mockModel;

    @Override
    public void submitMockAnswer(String courseId, String unitId, String paperId, String token) {
        if (studyModel == null) {
            studyModel = new StudyModel();
        }
        studyModel.deleteStudyRecord(courseId, unitId, paperId, token, new Callback2<ResponseBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResponseBean respBean) {
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                    getView().onAnswerSubmitted();
                }
            }

            @Override
            public void onError(IxleriaException e) {
                if (getNavigator() == null) {

                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void loadMockIndex(String courseId, String paperId, String state, String token, String userId) {
        if (mockModel == null) {
            mockModel = new ProductModel();
        }
        // All five strings pass straight to getExamList in the same order.
        mockModel.getExamList(courseId, paperId, state, token, userId, new Callback2<MockIndexInfoV102>() {
            @Override
            public void onStart() {
                if (getNavigator() != null) {
                    getNavigator().showLoading();
                }
            }

            @Override
            public void onSuccess(MockIndexInfoV102 bean) {
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                    getView().showMockIndex(bean);
                }
            }

            @Override
            public void onError(IxleriaException e) {
                // Errors hide the indicator and go to the navigator; the view itself is not told.
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                    getNavigator().onError(e);
                }
            }

            @Override
            public void onComplete() {
                // Success has already hidden the indicator, so hideLoading may run twice for one
                // request.
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                }
            }
        });
    }


}
