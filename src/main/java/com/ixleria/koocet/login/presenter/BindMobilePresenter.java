/*
 * Binds the base presenter to a BindCompleteListener view and declares one request that updates
 * the bound mobile using an auth code and device details.
 */
package com.ixleria.koocet.login.presenter;

import com.ixleria.koocet.login.view.BindCompleteListener;

public abstract class BindMobilePresenter extends BasePresenter<BindCompleteListener> {

    public abstract void updateBindMobile(String mobile, String authCode, String deviceId, String deviceSrc);

}
