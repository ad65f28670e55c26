/*
 * Abstract presenter for a VideoCallback view, declaring two purchase requests: one keyed by
 * token, user id, level, trade number and signature, the other by user name, password, level, app
 * id, token and signature.
 */
package com.ixleria.koocet.ui.presenter;

import com.ixleria.koocet.ui.view.VideoCallback;

public abstract class PurchasePresenter extends BasePresenter<VideoCallback> {

    public abstract void purchaseCourse(String token,String userId,String levelId,String tradeNo,String paySign);

    public abstract void submitPurchase(String userName,String password,String levelId,String appId,String token,String paySign);

}
