/*
 * Sends order requests to the server: creating an order, submitting one with a coupon code, and
 * fetching payment details for an order. Each public method builds a string map of its arguments
 * and passes it through the network manager's getRequestMap. It then gets an Observable from the
 * api-package OrderApi service and hands it to requestByRxJava with a ResponseHandler. That
 * handler relays each request event one to one onto the caller's Callback2: pre to onStart,
 * success to onSuccess, error to onError, complete to onComplete. No result is cached and no state
 * is kept between calls.
 */
package com.ixleria.koocet.model.impl;

import android.util.Log;

import com.ixleria.koocet.account.ResponseHandler;
import com.ixleria.koocet.bean.OrderInfo;
import com.ixleria.koocet.bean.PayOrderInfo;
import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.model.BaseModel;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.OrderApi;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;

import rx.Observable;

public class OrderModel extends BaseModel implements OrderApi {

    /**
     * Creates an order for a goods id; the server's answer arrives as an OrderInfo through
     * callback.onSuccess.
     */
    @Override
    public void getOrder(String sid, String type, String goodsId, final Callback2<OrderInfo> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", sid);
        map.put("type", type);
        map.put("goodsId", goodsId);
        // The fully qualified name is needed because com.ixleria.koocet.model.OrderApi, the
        // interface implemented here, shadows the simple name.
        Observable<OrderInfo> observable = com.ixleria.koocet.api.OrderApi.getService().createOrder(getNetworkManager().getRequestMap(map));
        getNetworkManager().requestByRxJava(observable, new ResponseHandler() {
            @Override
            public void requestSuccess(Object response) {
                // The response is cast to OrderInfo, so a response of any other type throws
                // ClassCastException here instead of reaching the callback.
                handleSuccess((OrderInfo) response);
            }

            public void handleSuccess(OrderInfo data) {
                callback.onSuccess(data);
            }

            @Override
            public void onRequestError(IxleriaException e) {
                callback.onError(e);
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();
            }

            @Override
            public void onRequestPre() {
                callback.onStart();
            }
        });
    }

    /**
     * Sends the coupon code together with sid, type and goodsId to the buyWithCoupon endpoint and
     * reports the plain ResponseBean result.
     */
    @Override
    public void cancelOrder(String sid, String type, String goodsId, String couponCode, final Callback2<ResponseBean> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", sid);
        map.put("type", type);
        map.put("goodsId", goodsId);
        map.put("couponCode", couponCode);
        Observable<ResponseBean> observable = com.ixleria.koocet.api.OrderApi.getService().buyWithCoupon(getNetworkManager().getRequestMap(map));
        getNetworkManager().requestByRxJava(observable, new ResponseHandler() {
            @Override
            public void requestSuccess(Object response) {
                this.handleSuccess((ResponseBean) response);
            }

            public void handleSuccess(ResponseBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onRequestError(IxleriaException e) {
                callback.onError(e);
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();
            }

            @Override
            public void onRequestPre() {
                callback.onStart();
            }
        });
    }

    @Override
    public void payOrder(String sid, String type, String orderId, String payWayId, final Callback2<PayOrderInfo> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", sid);
        map.put("type", type);
        map.put("orderId", orderId);
        // The payment way id goes under the all-lowercase key paywayid, not camel case like
        // orderId.
        map.put("paywayid", payWayId);
        // the session id is kept out of the log
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("sid");
        // Only type, orderId and paywayid reach the debug log, under the tag orderToPay.
        Log.d("orderToPay",logMap.toString());
        // The full map, sid included, is what gets sent; removing sid from logMap leaves map
        // untouched because logMap is a separate HashMap built from it.
        Observable<PayOrderInfo> observable = com.ixleria.koocet.api.OrderApi.getService().getPayOrder(getNetworkManager().getRequestMap(map));
        getNetworkManager().requestByRxJava(observable, new ResponseHandler() {
            @Override
            public void requestSuccess(Object response) {
                this.handleSuccess((PayOrderInfo) response);
            }

            public void handleSuccess(PayOrderInfo data) {
                callback.onSuccess(data);
            }

            @Override
            public void onRequestError(IxleriaException e) {
                callback.onError(e);
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();
            }

            @Override
            public void onRequestPre() {
                callback.onStart();
            }
        });
    }
}
