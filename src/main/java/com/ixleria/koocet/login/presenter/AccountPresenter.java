/*
 * Binds the base presenter to a StepView and declares two requests: checking whether an account
 * name exists, and asking for an auth code.
 */
package com.ixleria.koocet.login.presenter;

import com.ixleria.koocet.login.view.StepView;

public abstract class AccountPresenter extends BasePresenter<StepView> {

    public abstract void userNameExist(String account);

    public abstract void authCode(String account, String act);

}
