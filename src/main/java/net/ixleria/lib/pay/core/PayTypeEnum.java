/*
 * Lists the three payment channels, each with a numeric code and a label; neither field has an
 * accessor in this enum.
 */
package net.ixleria.lib.pay.core;

/**
 * <p>Description:支付类型</p>
 */
public enum PayTypeEnum {
    WX_PAY(1, "微信"),
    ALI_PAY(2, "支付宝"),
    UM_PAY(3, "银联");

    private int code;
    private String label;

    PayTypeEnum(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
