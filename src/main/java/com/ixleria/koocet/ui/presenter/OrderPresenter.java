/*
 * Abstract presenter for a GoodsOrderCallback view, declaring three requests: loading goods,
 * creating an order from goods id, product type and token, and paying an order.
 */
package com.ixleria.koocet.ui.presenter;

import com.ixleria.koocet.ui.view.GoodsOrderCallback;

public abstract class OrderPresenter extends BasePresenter<GoodsOrderCallback> {

    public abstract void loadGoods(String levelId,String goodsId);

    public abstract void createOrder(String goodsId,String productType,String token);

    public abstract void payOrder(String token,String orderId,String productName,String price);
}
