/*
 * Abstract presenter for a StudyHistoryCallback view, declaring study history loading from a level
 * string and a score string.
 */
package com.ixleria.koocet.ui.presenter;

import com.ixleria.koocet.ui.view.StudyHistoryCallback;

public abstract class StudyHistoryPresenter extends BasePresenter<StudyHistoryCallback> {

    public abstract void loadStudyHistory(String level, String score);
}
