/*
 * Abstract presenter for a PayOrderCallback view, declaring creation of a payment order from
 * token, order id, product name and price.
 */
package com.ixleria.koocet.ui.presenter;

import com.ixleria.koocet.ui.view.PayOrderCallback;

public abstract class PayOrderPresenter extends BasePresenter<PayOrderCallback> {

    public abstract void createPayOrder(String token, String orderId, String productName, String price);
}
