/*
 * Submits a password change through a lazily created LoginBiz and asks the attached
 * RefreshableView to refresh once it succeeds. No loading indicator is shown when the request
 * starts. Success, error and finish still each queue hideLoading through postToHelper, so all of
 * these are dropped after detach.
 */
package com.ixleria.koocet.login.presenter.impl;

import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.login.ResultCallback;
import com.ixleria.koocet.login.module.LoginBiz;
import com.ixleria.koocet.login.module.LoginBizImpl;
import com.ixleria.koocet.login.presenter.UpdatePasswordPresenter;

import net.ixleria.lib.net.IxleriaException;

public class UpdatePasswordPresenterImpl extends UpdatePasswordPresenter {
    LoginBiz loginBiz;

    @Override
    public void updatePwd(String userId, String oldPassword, String newPassword) {
        if (loginBiz == null) {
            loginBiz = new LoginBizImpl();
        }
        loginBiz.updatePwd(userId, oldPassword, newPassword, new ResultCallback<ResponseBean>() {
            // Left empty, so no showLoading is queued for this request.
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                postToHelper(new Runnable() {
                    @Override
                    public void run() {
                        getHelper().hideLoading();
                        // The ResponseBean is not inspected; reaching onSuccess is enough to
                        // trigger refresh.
                        getView().refresh();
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
                        getHelper().hideLoading();
                    }
                });
            }
        });
    }
}
