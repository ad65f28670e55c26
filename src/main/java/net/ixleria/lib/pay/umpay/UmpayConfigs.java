/*
 * Holds UnionPay settings: the mode handed to the payment SDK, "00" by default, and the server
 * address from which a transaction number is fetched.
 */
package net.ixleria.lib.pay.umpay;

import net.ixleria.lib.pay.core.PayConfigs;
import net.ixleria.lib.pay.core.PayTypeEnum;

/**
 * <p>Description:银联支付配置数据</p>
 */
public class UmpayConfigs extends PayConfigs {

    //获取tn的后台接口地址
    private String merchantServer;

    //支付模式
    private String mode = "00";

    /**
     * Fixes the type to UM_PAY; neither field has a setter here, so merchantServer stays null on
     * instances built this way.
     */
    public UmpayConfigs() {
        super(PayTypeEnum.UM_PAY);
    }

    public String getMode() {
        return mode;
    }

    public String getMerchantServer() {
        return merchantServer;
    }

    @Override
    public String toString() {
        return "UmpayConfigs{" +
                "mode='" + mode + '\'' +
                ", merchantServer='" + merchantServer + '\'' +
                '}';
    }
}
