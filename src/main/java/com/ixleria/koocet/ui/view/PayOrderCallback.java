/*
 * Receives the PayOrderInfo a presenter loaded, so the screen can show it.
 */
package com.ixleria.koocet.ui.view;

import com.ixleria.koocet.bean.PayOrderInfo;

public interface PayOrderCallback {
    void showPayOrder(PayOrderInfo payOrder);
}
