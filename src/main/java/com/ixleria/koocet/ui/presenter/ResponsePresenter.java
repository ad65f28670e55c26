/*
 * Abstract presenter for a SimpleCallback view, declaring changePassword, which takes three
 * strings named sex, identity and phone.
 */
package com.ixleria.koocet.ui.presenter;

import com.ixleria.koocet.ui.view.SimpleCallback;

public abstract class ResponsePresenter extends BasePresenter<SimpleCallback> {

    public abstract void changePassword(String sex, String identity, String phone);
}
