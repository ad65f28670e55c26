/*
 * Abstract base for each channel's payment settings, recording which payment type a subclass
 * belongs to.
 */
package net.ixleria.lib.pay.core;

/**
 * <p>Description:支付配置数据基类.</p>
 */
public abstract class PayConfigs {
    private PayTypeEnum payType;

    public PayConfigs(PayTypeEnum payType) {
        this.payType = payType;
    }

    public PayTypeEnum getPayType() {
        return payType;
    }
}
