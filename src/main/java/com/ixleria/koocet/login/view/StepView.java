/*
 * Callbacks for a step being ready and for a yes/no check result.
 */
package com.ixleria.koocet.login.view;

public interface StepView {
    void onStepReady();
    void onCheckResult(boolean success);
}
