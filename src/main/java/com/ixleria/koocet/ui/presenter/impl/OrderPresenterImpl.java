/*
 * Handles the purchase flow through two lazily built models. loadGoods asks the product model for
 * GoodsInfo, and createOrder asks the order model for OrderInfo. payOrder sends token, order id,
 * product name and price to the order model's cancelOrder and calls the view's onPaid on success.
 * Every request shows a loading indicator on start, hides it on success, error and completion, and
 * forwards errors to the navigator. Callbacks are skipped once detach has cleared the navigator.
 */
package com.ixleria.koocet.ui.presenter.impl;

import com.ixleria.koocet.bean.GoodsInfo;
import com.ixleria.koocet.bean.OrderInfo;
import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.GoodsApi;
import com.ixleria.koocet.model.OrderApi;
import com.ixleria.koocet.model.impl.OrderModel;
import com.ixleria.koocet.model.impl.ProductModel;
import com.ixleria.koocet.ui.presenter.OrderPresenter;

import net.ixleria.lib.net.IxleriaException;

public class OrderPresenterImpl extends OrderPresenter {

    /**
     * Order model shared by createOrder and payOrder; whichever runs first creates it, and both
     * reuse the same instance afterwards.
     */
    OrderApi orderModel;
    /**
     * Product model, used only by loadGoods.
     */
    GoodsApi examModel;

    /**
     * The two strings, named user id and token here, go to getGoods in that order, and the view
     * receives the GoodsInfo unchanged.
     */
    @Override
    public void loadGoods(String userId, String token) {
        if (examModel == null) {
            examModel = new ProductModel();
        }
        examModel.getGoods(userId, token, new Callback2<GoodsInfo>() {
            @Override
            public void onStart() {
                if (getNavigator() != null) {
                    getNavigator().showLoading();
                }
            }

            @Override
            public void onSuccess(GoodsInfo bean) {
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                    getView().showGoods(bean);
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

    /**
     * All three strings pass to getOrder in the order given, and the resulting OrderInfo goes to
     * showOrder.
     */
    @Override
    public void createOrder(String userId, String token, String upgrade) {
        if (orderModel == null) {
            orderModel = new OrderModel();
        }
        orderModel.getOrder(userId, token, upgrade, new Callback2<OrderInfo>() {
            @Override
            public void onStart() {
                if (getNavigator() != null) {
                    getNavigator().showLoading();
                }
            }

            @Override
            public void onSuccess(OrderInfo bean) {
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                    getView().showOrder(bean);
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

    /**
     * The ResponseBean from cancelOrder is not read; success alone triggers onPaid.
     */
    @Override
    public void payOrder(String token, String orderId, String productName, String price) {
        if (orderModel == null) {
            orderModel = new OrderModel();
        }
        orderModel.cancelOrder(token, orderId, productName, price, new Callback2<ResponseBean>() {
            @Override
            public void onStart() {
                if (getNavigator() != null) {
                    getNavigator().showLoading();
                }
            }

            @Override
            public void onSuccess(ResponseBean bean) {
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                    getView().onPaid();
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
                // As in the other requests, hideLoading runs from both the result and completion
                // callbacks, so it may be called twice for one request.
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                }
            }
        });
    }
}
