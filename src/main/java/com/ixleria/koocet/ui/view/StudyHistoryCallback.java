/*
 * Receives the StudyHistory a presenter loaded, for the screen to show.
 */
package com.ixleria.koocet.ui.view;

import com.ixleria.koocet.bean.StudyHistory;

public interface StudyHistoryCallback {
    void onStudyHistoryLoaded(StudyHistory studyHistory);
}
