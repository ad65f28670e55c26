/*
 * Logs a user in either with a social-network identity or with the account name and email read
 * from the attached UserProfileView, and delivers the resulting UserProfile to that view. Both
 * paths share one lazily created LoginBiz and pass it a ResultCallback whose events are queued
 * through getHelper().postRunnable. The helper must therefore be attached while callbacks arrive.
 * loginBySns does nothing when no view is attached, whereas login reads from the view
 * unconditionally, so attach must be called first.
 */
package com.ixleria.koocet.login.presenter.impl;

import com.ixleria.koocet.bean.UserProfile;
import com.ixleria.koocet.login.ResultCallback;
import com.ixleria.koocet.login.module.LoginBiz;
import com.ixleria.koocet.login.module.LoginBizImpl;
import com.ixleria.koocet.login.presenter.LoginPresenter;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;

public class LoginPresenterImpl extends LoginPresenter {

    /**
     * Shared by both login paths and built by whichever runs first.
     */
    private LoginBiz loginBiz;

    @Override
    public void loginBySns(String urlName, String uId, String name, String token) {

        // Without an attached view the whole SNS login is skipped, including the loading
        // indicator.
        if (getView() != null) {

            if (loginBiz == null) {
                loginBiz = new LoginBizImpl();
            }
            // Loading is queued before the request is even sent, and onStart queues it again, so
            // showLoading may run twice for one SNS login.
            getHelper().postRunnable(new Runnable() {
                @Override
                public void run() {
                    getHelper().showLoading();

                }
            });
            // Builds the request parameters; for example, loginBySns("a", "1", "n", "t") yields a
            // map holding domain=a, domain_uid=1, domain_uname=n and access_token=t.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("domain", urlName);
            params.put("domain_uid", uId);
            params.put("domain_uname", name);
            params.put("access_token", token);
            loginBiz.loginBySns(params, new ResultCallback<UserProfile>() {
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
                    // The helper and view are read again inside run, when the runnable executes,
                    // not when it is queued.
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
                    // If onFinish follows onSuccess or onError, hideLoading runs a second time.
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

    @Override
    public void login() {
        // The LoginBiz is created here if loginBySns has not already done so.
        if (loginBiz == null) {
            loginBiz = new LoginBizImpl();
        }
        // getView() is dereferenced immediately, so calling login before attach or after detach
        // throws a NullPointerException before any request is sent.
        loginBiz.login(getView().getAccountName(), getView().getAccountEmail(),
                new ResultCallback<UserProfile>() {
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
                        // Loading is hidden before the profile reaches onUserLoaded.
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
                        getHelper().postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Pairs with the hideLoading calls in onSuccess and onError, so
                                // the indicator is cleared whichever of them ran.
                                getHelper().hideLoading();
                            }
                        });
                    }
                });
    }
}
