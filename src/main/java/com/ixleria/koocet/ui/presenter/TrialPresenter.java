/*
 * Abstract presenter for a StartTrailCallback view, declaring the load of a trial for one course
 * id.
 */
package com.ixleria.koocet.ui.presenter;

import com.ixleria.koocet.ui.view.StartTrailCallback;

public abstract class TrialPresenter extends BasePresenter<StartTrailCallback> {

    public abstract void loadTrial(String courseId);
}
