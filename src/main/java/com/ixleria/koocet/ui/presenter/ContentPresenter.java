/*
 * Abstract presenter for a StringCallback view, declaring a code request by phone, email and type,
 * and code verification that also takes a password.
 */
package com.ixleria.koocet.ui.presenter;

import com.ixleria.koocet.ui.view.StringCallback;

public abstract class ContentPresenter extends BasePresenter<StringCallback> {

    public abstract void requestCode(String phone, String email, String type);

    public abstract void verifyCode(String phone, String email, String code, String type, String pwd);

}
