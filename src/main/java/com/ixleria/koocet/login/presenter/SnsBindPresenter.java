/*
 * Binds the base presenter to a SnsBindView and declares three requests: query a social-network
 * binding, remove one, and add one with its user name and token.
 */
package com.ixleria.koocet.login.presenter;

import com.ixleria.koocet.login.view.SnsBindView;

public abstract class SnsBindPresenter extends BasePresenter<SnsBindView> {

    public abstract void queryBindSns(String domainId);

    public abstract void unBindSns(String domainId, String domainUid);

    public abstract void onBindSns(String domainId, String domainUid, String domainUname, String token);
}
