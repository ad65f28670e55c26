/*
 * Binds the base presenter to a SmsStepView and declares one request that verifies an auth code
 * for an account.
 */
package com.ixleria.koocet.login.presenter;

import com.ixleria.koocet.login.view.SmsStepView;

public abstract class VerifyCodePresenter extends BasePresenter<SmsStepView> {

    public abstract void verifyCode(String accountInput, String authCode, String opt);
}
