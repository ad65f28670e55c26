/*
 * Abstract presenter for a MockIndexCallback view, declaring answer submission by course, unit,
 * paper and token, and mock index loading that also takes a state and a user id.
 */
package com.ixleria.koocet.ui.presenter;

import com.ixleria.koocet.ui.view.MockIndexCallback;

public abstract class MockIndexPresenter extends BasePresenter<MockIndexCallback> {

    public abstract void submitMockAnswer(String courseId, String unitId, String paperId, String token);

    public abstract void loadMockIndex(String courseId, String paperId, String state, String token, String userId);
}
