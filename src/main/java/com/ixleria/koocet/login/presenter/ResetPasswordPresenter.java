/*
 * Binds the base presenter to a RegisterResultView and declares a password-reset request taking
 * account, new password and auth code.
 */
package com.ixleria.koocet.login.presenter;

import com.ixleria.koocet.login.view.RegisterResultView;

public abstract class ResetPasswordPresenter  extends BasePresenter<RegisterResultView> {

    public abstract void resetPassword(String accountInput, String passwordInput, String authCode);
}
