/*
 * Creates a payment order by sending token, order id, product name and price to the order model's
 * payOrder, then passes the returned PayOrderInfo to the view's showPayOrder. A loading indicator
 * covers the request, and errors go to the navigator.
 */
package com.ixleria.koocet.ui.presenter.impl;

import com.ixleria.koocet.bean.PayOrderInfo;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.OrderApi;
import com.ixleria.koocet.model.impl.OrderModel;
import com.ixleria.koocet.ui.presenter.PayOrderPresenter;

import net.ixleria.lib.net.IxleriaException;

public class PayOrderPresenterImpl extends PayOrderPresenter {

    /**
     * Built on the first createPayOrder call and reused after that.
     */
    OrderApi orderModel;

    @Override
    public void createPayOrder(String token, String orderId, String productName, String price) {
        if (orderModel == null) {
            orderModel = new OrderModel();
        }
        orderModel.payOrder(token, orderId, productName, price, new Callback2<PayOrderInfo>() {
            @Override
            public void onStart() {
                if (getNavigator() != null) {
                    getNavigator().showLoading();
                }
            }

            @Override
            public void onSuccess(PayOrderInfo bean) {
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                    getView().showPayOrder(bean);
                }
            }

            @Override
            public void onError(IxleriaException e) {
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                    // Errors go only to the navigator; the view is not notified.
                    getNavigator().onError(e);
                }
            }

            @Override
            public void onComplete() {
                if (getNavigator() != null) {
                    // hideLoading also runs here after a result callback, so it may run twice.
                    getNavigator().hideLoading();
                }
            }
        });
    }
}
