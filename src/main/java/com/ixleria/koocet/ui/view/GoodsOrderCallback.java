/*
 * Receives goods and order details and is told once a payment went through.
 */
package com.ixleria.koocet.ui.view;

import com.ixleria.koocet.bean.GoodsInfo;
import com.ixleria.koocet.bean.OrderInfo;

public interface GoodsOrderCallback {
    void showGoods(GoodsInfo goods);

    void showOrder(OrderInfo order);

    void onPaid();
}
