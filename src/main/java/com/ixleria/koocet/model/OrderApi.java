/*
 * Declares getting, cancelling and paying an order identified by orderId; each call is
 * asynchronous, returns nothing and reports its typed reply through a Callback2.
 */
package com.ixleria.koocet.model;

import com.ixleria.koocet.bean.OrderInfo;
import com.ixleria.koocet.bean.PayOrderInfo;
import com.ixleria.koocet.bean.ResponseBean;

public interface OrderApi {

    public void getOrder(String sid, String orderId, String from,Callback2<OrderInfo> callback);

    public  void cancelOrder(String sid, String orderId,  String from,String os,Callback2<ResponseBean> callback);

    public void payOrder(String sid,String orderId,String payType,String from,Callback2<PayOrderInfo> callback);
}
