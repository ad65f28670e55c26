/*
 * Step view that also gets told to move to the next step.
 */
package com.ixleria.koocet.login.view;

public interface SmsStepView extends StepView{
    void onNextStep();
}
