/*
 * Checks an auth code for an account through a lazily created LoginBiz and, on success, moves the
 * attached SmsStepView on with onNextStep. The opt string is forwarded unchanged to verfifyCode.
 * Every ResultCallback event is queued with getHelper().postRunnable directly, so the presenter
 * must stay attached while the request is in flight and until each runnable has run.
 */
package com.ixleria.koocet.login.presenter.impl;

import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.login.ResultCallback;
import com.ixleria.koocet.login.module.LoginBiz;
import com.ixleria.koocet.login.module.LoginBizImpl;
import com.ixleria.koocet.login.presenter.VerifyCodePresenter;

import net.ixleria.lib.net.IxleriaException;

public class VerifyCodePresenterImpl extends VerifyCodePresenter{

    /**
     * Built on the first verification and reused afterwards.
     */
    private LoginBiz loginBiz;

    @Override
    public void verifyCode(String accountInput, String authCode, String opt) {
        if(loginBiz==null){
            loginBiz = new LoginBizImpl();
        }
        loginBiz.verfifyCode(accountInput, authCode, opt, new ResultCallback<ResponseBean>() {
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
                // The ResponseBean is not read; success alone advances the step, after loading is
                // hidden.
                getHelper().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getHelper().hideLoading();
                        getView().onNextStep();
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
                // If onFinish follows onSuccess or onError, hideLoading runs a second time for the
                // same request.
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
