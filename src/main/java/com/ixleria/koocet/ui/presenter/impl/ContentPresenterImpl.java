/*
 * Runs two verification-code requests through one user profile model. requestCode passes phone,
 * email and type to uploadAvatar and gives the returned string to the view's showCode. verifyCode
 * passes the same fields plus the code and password to updateProfile and calls onVerified on
 * success. Both show a loading indicator while pending, hide it on every outcome and forward
 * errors to the navigator.
 */
package com.ixleria.koocet.ui.presenter.impl;

import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.UserProfileApi;
import com.ixleria.koocet.model.impl.UserProfileImpl;
import com.ixleria.koocet.ui.presenter.ContentPresenter;

import net.ixleria.lib.net.IxleriaException;

public class ContentPresenterImpl extends ContentPresenter {

    /**
     * Shared by both methods and built lazily by whichever of them runs first.
     */
    UserProfileApi userModel;

    @Override
    public void requestCode(String phone, String email, String type) {
        if (userModel == null) {
            userModel = new UserProfileImpl();
        }
        userModel.uploadAvatar(phone, email, type, new Callback2<String>() {
            @Override
            public void onStart() {
                if (getNavigator() != null) {
                    getNavigator().showLoading();
                }
            }

            @Override
            public void onSuccess(String code) {
                // The navigator null check drops results that arrive after detach.
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                    getView().showCode(code);
                }
            }

            @Override
            public void onError(IxleriaException e) {
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                    getNavigator().onError(e);
                }
            }

            @Override
            public void onComplete() {
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                }
            }
        });
    }

    @Override
    public void verifyCode(String phone, String email, String code, String type, String pwd) {
        if (userModel == null) {
            userModel = new UserProfileImpl();
        }
        userModel.updateProfile(phone, email, code, type, pwd, new Callback2<String>() {
            @Override
            public void onStart() {
                if (getNavigator() != null) {
                    getNavigator().showLoading();
                }
            }

            // This parameter shadows the method's own code argument inside the callback. Its value
            // is ignored, and only the fact of success reaches the view.
            @Override
            public void onSuccess(String code) {
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                    getView().onVerified();
                }
            }

            @Override
            public void onError(IxleriaException e) {
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                    getNavigator().onError(e);
                }
            }

            @Override
            public void onComplete() {
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                }
            }
        });
    }
}
