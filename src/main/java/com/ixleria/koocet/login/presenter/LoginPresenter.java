/*
 * Binds the base presenter to a UserProfileView and declares two logins: one with a social-network
 * identity and token, and one with no arguments.
 */
package com.ixleria.koocet.login.presenter;

import com.ixleria.koocet.login.view.UserProfileView;

public abstract class LoginPresenter extends BasePresenter<UserProfileView> {

    public abstract void loginBySns(String urlName, String uId, String name, String token);

    public abstract void login();

}
