/*
 * Creates a user account through a lazily created LoginBiz and hands the returned UserProfile to
 * the attached UserProfileListener. Each ResultCallback event is queued with
 * getHelper().postRunnable directly rather than postToHelper. The helper is read again inside each
 * runnable, so the presenter must be attached both when a callback fires and when its runnable
 * executes.
 */
package com.ixleria.koocet.login.presenter.impl;

import com.ixleria.koocet.bean.UserProfile;
import com.ixleria.koocet.login.ResultCallback;
import com.ixleria.koocet.login.module.LoginBiz;
import com.ixleria.koocet.login.module.LoginBizImpl;
import com.ixleria.koocet.login.presenter.CreateUserPresenter;

import net.ixleria.lib.net.IxleriaException;

public class CreateUserPresenterImpl extends CreateUserPresenter {
    LoginBiz loginBiz;

    @Override
    public void createUser(String userName, String password, String nickName, String authCode) {

        // The first createUser call builds the LoginBiz, and later calls on this presenter reuse
        // it.
        if (loginBiz == null) {
            loginBiz = new LoginBizImpl();
        }
        loginBiz.createUser(userName, password, nickName, authCode, new ResultCallback<UserProfile>() {
            @Override
            public void onStart() {
                getHelper().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getHelper().showLoading();

                    }
                });

            }

            @Override
            public void onSuccess(final UserProfile userProfile) {
                // Loading is hidden first, then the profile is passed on as received to
                // onUserLoaded.
                getHelper().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getHelper().hideLoading();
                        getView().onUserLoaded(userProfile);
                    }
                });

            }

            @Override
            public void onError(final IxleriaException exception) {

                // The exception is handed to the helper unchanged, after the loading indicator is
                // hidden.
                getHelper().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getHelper().hideLoading();
                        getHelper().onError(exception);
                    }
                });
            }

            @Override
            public void onFinish() {
                // If onFinish follows onSuccess or onError, hideLoading is called a second time
                // for the same request.
                getHelper().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getHelper().hideLoading();
                    }
                });
            }
        });
    }
}
