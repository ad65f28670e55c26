/*
 * Sends a mobile-binding update, made of account input, auth code and two device strings, through
 * a lazily created LoginBiz and reports completion to the BindCompleteListener view. Each
 * ResultCallback event is queued through the attached helper, and loading is shown on start. On
 * success, onBindComplete is called only if both the helper and the view are still attached when
 * the runnable runs. On error, loading is hidden and the exception is passed to the helper's
 * onError.
 */
package com.ixleria.koocet.login.presenter.impl;

import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.login.ResultCallback;
import com.ixleria.koocet.login.module.LoginBiz;
import com.ixleria.koocet.login.module.LoginBizImpl;
import com.ixleria.koocet.login.presenter.BindMobilePresenter;

import net.ixleria.lib.net.IxleriaException;

public class BindMobilePresenterImpl extends BindMobilePresenter{
    /**
     * Created on first use and kept for later requests on this presenter.
     */
    LoginBiz loginBiz;
    @Override
    public void updateBindMobile(String accountInput, String authCode, String id, String src) {
        if(loginBiz==null){
            loginBiz = new LoginBizImpl();
        }
        loginBiz.updateBindMobile(accountInput, authCode, id, src, new ResultCallback<ResponseBean>() {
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
                postToHelper(new Runnable() {
                    @Override
                    public void run() {
                        // A detach between queuing and running leaves both references null, and
                        // the runnable then returns without touching the view or the loading
                        // indicator.
                        if (getHelper() == null || getView() == null) {
                            return;
                        }
                        getHelper().hideLoading();
                        getView().onBindComplete();
                    }
                });
            }

            @Override
            public void onError(final IxleriaException exception) {
                postToHelper(new Runnable() {
                    @Override
                    public void run() {
                        getHelper().hideLoading();
                        getHelper().onError(exception);
                    }
                });
            }

            @Override
            public void onFinish() {
                postToHelper(new Runnable() {
                    @Override
                    public void run() {
                        // If onFinish follows onSuccess or onError, this is the second hideLoading
                        // for the same request.
                        getHelper().hideLoading();
                    }
                });
            }
        });
    }
}
