/*
 * Binds the base presenter to a RefreshableView and declares one request that changes a password.
 */
package com.ixleria.koocet.login.presenter;

import com.ixleria.koocet.login.view.RefreshableView;

public abstract class UpdatePasswordPresenter extends BasePresenter<RefreshableView> {

    public abstract void updatePwd(String userName, String password, String checkPassword);
}
