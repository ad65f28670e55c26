/*
 * Receives the StartTrailInfo that comes back once a trial has started.
 */
package com.ixleria.koocet.ui.view;

import com.ixleria.koocet.bean.StartTrailInfo;

public interface StartTrailCallback {
    void onTrialStarted(StartTrailInfo startTrailInfo);
}
