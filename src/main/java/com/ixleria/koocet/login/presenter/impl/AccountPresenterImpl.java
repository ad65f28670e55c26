/*
 * Runs two account requests through a lazily created LoginBiz: a user-name existence check and an
 * auth-code request. Each one relays its ResultCallback events back to the attached helper and
 * StepView. Every event is wrapped in a Runnable and queued through the helper rather than run
 * inline, so view work happens wherever the helper executes posted runnables. Loading is shown on
 * start and hidden on success, error and finish. The presenter must be attached before a request
 * starts, because onStart calls getHelper() without a null check.
 */
package com.ixleria.koocet.login.presenter.impl;

import com.ixleria.koocet.bean.UserNameExist;
import com.ixleria.koocet.login.ResultCallback;
import com.ixleria.koocet.login.module.LoginBiz;
import com.ixleria.koocet.login.module.LoginBizImpl;
import com.ixleria.koocet.login.presenter.AccountPresenter;

import net.ixleria.lib.net.IxleriaException;

public class AccountPresenterImpl extends AccountPresenter {
    /**
     * Created by whichever request runs first and reused by later ones; because it is
     * package-private, same-package code can set it beforehand, and the null check then keeps that
     * instance.
     */
    LoginBiz loginBiz;

    @Override
    public void userNameExist(String userName) {
        if (loginBiz == null) {
            loginBiz = new LoginBizImpl();
        }
        // Passes the user name as given; only the result's isExist flag reaches the view.
        loginBiz.userNameExist(userName, new ResultCallback<UserNameExist>() {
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
            public void onSuccess(final UserNameExist userNameExist) {
                postToHelper(new Runnable() {
                    @Override
                    public void run() {
                        // Checks attachment again when the runnable executes, since detach may
                        // happen after postToHelper queued it; in that case neither hideLoading
                        // nor onCheckResult runs.
                        if (getHelper() == null || getView() == null) {
                            return;
                        }
                        getHelper().hideLoading();
                        getView().onCheckResult(userNameExist.isExist());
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
                // hideLoading is also queued from onSuccess and onError, so if onFinish fires as
                // well it runs twice for one request.
                postToHelper(new Runnable() {
                    @Override
                    public void run() {
                        getHelper().hideLoading();
                    }
                });
            }
        });

    }


    @Override
    public void authCode(final String account, String act) {
        if (loginBiz == null) {
            loginBiz = new LoginBizImpl();
        }
        // The string the request returns is not read; success only tells the view that the step is
        // ready.
        loginBiz.authCode(account, act, new ResultCallback<String>() {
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
            public void onSuccess(String authDomain) {

                postToHelper(new Runnable() {
                    @Override
                    public void run() {

                        // The view is advanced before the loading indicator is hidden.
                        getView().onStepReady();
                        getHelper().hideLoading();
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
