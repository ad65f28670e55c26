/*
 * Queries, removes and adds social-network bindings for the current session through a lazily
 * created LoginBiz. The session id is read from App.getInstance().getSettings().getSid() on every
 * call. All three methods share one LoginBiz and the same event handling: onStart queues
 * showLoading directly through getHelper(), while success, error and finish go through
 * postToHelper, which drops them once the presenter is detached. Query results reach the
 * SnsBindView through showSnsBindInfo, and errors reach the helper's onError after loading is
 * hidden.
 */
package com.ixleria.koocet.login.presenter.impl;

import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.bean.SnsBindInfo;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.login.ResultCallback;
import com.ixleria.koocet.login.module.LoginBiz;
import com.ixleria.koocet.login.module.LoginBizImpl;
import com.ixleria.koocet.login.presenter.SnsBindPresenter;

import net.ixleria.lib.net.IxleriaException;

public class SnsBindPresenterImpl extends SnsBindPresenter {
    /**
     * One instance serves all three operations and is created by whichever runs first.
     */
    private LoginBiz loginBiz;

    @Override
    public void queryBindSns(String domainId) {
        if(loginBiz==null){
            loginBiz = new LoginBizImpl();
        }
        // The session id is fetched from the application settings at each call rather than stored
        // in the presenter.
        loginBiz.queryBindSns(App.getInstance().getSettings().getSid(), new ResultCallback<SnsBindInfo>() {
            @Override
            public void onStart() {
                // getHelper() is not null-checked here, so the presenter must be attached when the
                // request starts.
                getHelper().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getHelper().showLoading();
                    }
                });
            }

            @Override
            public void onSuccess(final SnsBindInfo snsBindInfo) {
                // postToHelper checks attachment only at queue time; run reads the helper and view
                // again when it executes.
                postToHelper(new Runnable() {
                    @Override
                    public void run() {
                        getHelper().hideLoading();
                        // The SnsBindInfo is handed to the view as received, after loading is
                        // hidden.
                        getView().showSnsBindInfo(snsBindInfo);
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

    /**
     * Removes a binding under the current session, with the same queued-runnable handling as
     * queryBindSns.
     */
    @Override
    public void unBindSns(String domainId, String domainUid) {
        if(loginBiz==null){
            loginBiz = new LoginBizImpl();
        }
        // Sends the session id together with the domain id.
        loginBiz.unBindSns(App.getInstance().getSettings().getSid(), domainId, new ResultCallback<ResponseBean>() {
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
            public void onSuccess(ResponseBean responseBean) {
                postToHelper(new Runnable() {
                    @Override
                    public void run() {
                        getHelper().hideLoading();
                        getView().showError("");
                    }
                });
            }

            @Override
            public void onError(final IxleriaException exception) {
                postToHelper(new Runnable() {
                    @Override
                    public void run() {
                        getHelper().hideLoading();
                        // The exception reaches the helper unchanged, after the loading indicator
                        // is hidden.
                        getHelper().onError(exception);
                    }
                });
            }

            @Override
            public void onFinish() {
                postToHelper(new Runnable() {
                    @Override
                    public void run() {
                        // If onFinish follows onSuccess or onError, hideLoading runs a second
                        // time.
                        getHelper().hideLoading();
                    }
                });
            }
        });
    }

    /**
     * Adds a binding for a domain identity under the current session and forwards the access token
     * with it.
     */
    @Override
    public void onBindSns(String domainId, String domainUid, String domainUname, String token) {
        if(loginBiz==null){
            loginBiz = new LoginBizImpl();
        }
        // Arguments are sent in this order: session id, domain id, domain user id, token.
        loginBiz.onBindSns(App.getInstance().getSettings().getSid(), domainId, domainUid, token, new ResultCallback<ResponseBean>() {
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
            public void onSuccess(ResponseBean responseBean) {
                postToHelper(new Runnable() {
                    @Override
                    public void run() {
                        getHelper().hideLoading();
                        getView().showError(null);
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
                        // Clears loading whichever of onSuccess or onError ran before it.
                        getHelper().hideLoading();
                    }
                });
            }
        });
    }
}
