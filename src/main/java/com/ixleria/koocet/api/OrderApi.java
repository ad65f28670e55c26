/*
 * Retrofit interface for orders: creating an order, buying with a coupon code and turning an order
 * into a payment order. getService builds the proxy from the app's network manager on first use
 * and reuses it afterwards.
 */
package com.ixleria.koocet.api;

import com.ixleria.koocet.bean.OrderInfo;
import com.ixleria.koocet.bean.PayOrderInfo;
import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.component.app.App;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class OrderApi {
    private static OrderService service;

    /**
     * Fails with NullPointerException if the network manager or its Retrofit is missing on the
     * first call.
     */
    public static OrderService getService() {
        if(service == null){
            service = App.getInstance().getNetworkManager().getRetrofit().create(OrderService.class);
        }

        return service;
    }

    public interface OrderService{
        /** 创建订单 */
        @FormUrlEncoded
        @POST("/cet/order/createOrder")
        Observable<OrderInfo> createOrder(@FieldMap Map<String,String> params);

        /**
         * 通过优惠码购买
         */
        @FormUrlEncoded
        @POST("/cet/coupon/code/buy")
        Observable<ResponseBean> buyWithCoupon(@FieldMap Map<String,String> params);

        /**
         * 生成支付订单
         */
        @FormUrlEncoded
        @POST("/cet/order/toPay")
        Observable<PayOrderInfo> getPayOrder(@FieldMap Map<String,String> params);

    }
}
