/*
 * Requests a password reset from a lazily created LoginBiz using the account, the new password and
 * the auth code, and hands the server's ResponseBean to the attached RegisterResultView. Every
 * ResultCallback event is queued through getHelper().postRunnable. The presenter must therefore be
 * attached both when each callback fires and when its runnable executes.
 */
package com.ixleria.koocet.login.presenter.impl;

import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.login.ResultCallback;
import com.ixleria.koocet.login.module.LoginBiz;
import com.ixleria.koocet.login.module.LoginBizImpl;
import com.ixleria.koocet.login.presenter.ResetPasswordPresenter;

import net.ixleria.lib.net.IxleriaException;

public class  ResetPasswordPresenterImpl extends ResetPasswordPresenter{
    LoginBiz loginBiz;

    @Override
    public void resetPassword(String accountInput, String passwordInput, String authCode) {
        // Built on the first reset request and reused afterwards.
        if(loginBiz==null){
            loginBiz = new LoginBizImpl();
        }
        loginBiz.resetPassword(passwordInput,accountInput, authCode, new ResultCallback<ResponseBean>() {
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
            public void onSuccess(final ResponseBean responseBean) {
                // Loading is hidden before the response is delivered.
                getHelper().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getHelper().hideLoading();
                        // The whole ResponseBean is passed on, so the view decides how to read the
                        // outcome.
                        getView().onResponse(responseBean);
                    }
                });

            }

            @Override
            public void onError(final IxleriaException exception) {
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
                // If onFinish follows onSuccess or onError, hideLoading runs twice for one
                // request.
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
