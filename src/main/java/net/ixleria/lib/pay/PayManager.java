/*
 * Chooses a payment channel from the config's pay type and hands it the context together with
 * either the callback or the order id. The builder-style setters must be called before pay,
 * because pay reads those fields at that moment.
 */
package net.ixleria.lib.pay;

import android.content.Context;
import android.support.annotation.NonNull;

import net.ixleria.lib.pay.alipay.AlipayConfig;
import net.ixleria.lib.pay.alipay.AlipayPayment;
import net.ixleria.lib.pay.callback.PayCallback;
import net.ixleria.lib.pay.core.PayConfigs;
import net.ixleria.lib.pay.umpay.UmpayConfigs;
import net.ixleria.lib.pay.umpay.UmpayPayment;
import net.ixleria.lib.pay.wxpay.WxPayer;
import net.ixleria.lib.pay.wxpay.WxpayConfigs;

/**
 * 支付管理
 **/

public class PayManager {
    private PayCallback callback;
    private final Context context;
    private PayConfigs payment;
    private String orderId;

    public PayManager(@NonNull Context context) {
        this.context = context;
    }

    public PayManager setCallback(@NonNull PayCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The UnionPay transaction number (tn) that UM_PAY pays.
     */
    public PayManager setOrderId(@NonNull String orderId) {
        this.orderId = orderId;
        return this;
    }

    /**
     * 开始支付
     */
    public void pay(PayConfigs payment) {
        this.payment = payment;
        // A null config throws here. A pay type matching none of the three cases does nothing and
        // reports nothing to the callback.
        switch (this.payment.getPayType()) {
            case ALI_PAY:
                AlipayPayment alipayPayment = new AlipayPayment();
                // For ALI_PAY the context is later cast to Activity, so the constructor must be
                // given an Activity.
                alipayPayment.pay((AlipayConfig) this.payment, context, callback);
                break;
            case WX_PAY:
                WxPayer wxPayer = new WxPayer();
                wxPayer.pay((WxpayConfigs) this.payment, context, callback);
                break;
            // UM_PAY uses the orderId field (setOrderId) rather than the callback.
            case UM_PAY:
                UmpayPayment umpayPayment = new UmpayPayment();
                umpayPayment.startPay((UmpayConfigs) this.payment, context, orderId);
                break;
        }

    }

}
