/*
 * Binds the base presenter to a UserProfileListener view and declares a user-creation request
 * taking name, password, mobile and auth code.
 */
package com.ixleria.koocet.login.presenter;

import com.ixleria.koocet.login.view.UserProfileListener;

public abstract class CreateUserPresenter extends BasePresenter<UserProfileListener> {

    public abstract void createUser(String userName, String password, String mobile, String authCode);
}
