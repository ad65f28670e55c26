/*
 * Carries the fields of a WeChat PayReq (app id, partner id, prepay id, package, nonce, timestamp
 * and signature), which WxPayer copies one for one into the request. The constructor fixes the
 * payment type to WX_PAY, and each field starts null until its setter is called.
 */
package net.ixleria.lib.pay.wxpay;

import net.ixleria.lib.pay.core.PayConfigs;
import net.ixleria.lib.pay.core.PayTypeEnum;

/**
 * <p>Description:微信支付配置数据</p>
 */
public class WxpayConfigs extends PayConfigs{

    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    /**
     * Stored as a string because PayReq.timeStamp is assigned from it directly.
     */
    private String timeStamp;
    private String sign;

    /**
     * partnerKey and notifyUrl have no accessors in this class and are read only by toString.
     */
    private String partnerKey;
    private String notifyUrl;

    public WxpayConfigs() {
        super(PayTypeEnum.WX_PAY);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Prints appId, partnerId, partnerKey and notifyUrl but leaves out prepayId, packageValue,
     * nonceStr, timeStamp and sign; the label for partnerKey is spelled "parnterKey" in the
     * output.
     */
    @Override
    public String toString() {
        return "WxpayConfigs{" +
                "appId='" + appId + '\'' +
                ", partnerId='" + partnerId + '\'' +
                ", parnterKey='" + partnerKey +'\'' +
                ", notifyUrl='" + notifyUrl + '\'' +
                '}';
    }
}
