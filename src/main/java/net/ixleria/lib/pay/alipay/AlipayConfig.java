/*
 * Parameter holder for an Alipay order. The constructor fixes its pay type to ALI_PAY, so
 * PayManager routes it to AlipayPayment, where AlipayUtils turns the fields into the order string.
 */
package net.ixleria.lib.pay.alipay;

import net.ixleria.lib.pay.core.PayConfigs;
import net.ixleria.lib.pay.core.PayTypeEnum;

/**
 * 支付配置
 */
public class AlipayConfig extends PayConfigs {
    /**
     * 接口名称
     */
    private String service;
    /**
     * 商户网站唯一订单号
     */
    private String orderNo;
    /**
     * 商品名
     */
    private String subject;
    /**
     * 商品详情
     */
    private String body;
    /**
     * 商品总金额
     */
    private String totalFee;
    /**
     * 签约的支付宝账号对应的支付宝唯一用户号。
     */
    private String partner;
    /**
     * 卖家支付宝用户号。
     */
    private String sellerId;

    /**
     * 商户网站使用的编码格式，如utf-8、gbk、gb2312等。
     */
    private String inputCharset;

    /**
     * 服务器异步通知页面路径
     */
    private String notifyUrl;

    /**
     * 支付类型
     */
    private String paymentType;
    /**
     * 签名
     */
    private String signature;

    /**
     * 支付金额
     */
    private String amount;

    /**
     * Set by setOutTradeNo. The order string's out_trade_no comes from orderNo, not from this
     * field.
     */
    private String outTradeNo;

    public AlipayConfig() {
        super(PayTypeEnum.ALI_PAY);
    }

    public String getBody() {
        return body;
    }

    /**
     * Any field left unset reaches the order string as the text null inside quotes, because
     * buildOrderInfo concatenates the values without checks.
     */
    public void setBody(String body) {
        this.body = body;
    }

    public String getInputCharset() {
        return inputCharset;
    }

    public void setInputCharset(String inputCharset) {
        this.inputCharset = inputCharset;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    /**
     * Must be non-null. buildOrderInfo URL-encodes this value, and a null makes the whole order
     * string empty.
     */
    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Sent as out_trade_no in the order string.
     */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Must be non-null. AlipayPayment URL-encodes it into the sign parameter outside any catch, so
     * a null makes the background task throw.
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSubject() {
        return subject;
    }

    public String getTotalFee() {
        return totalFee;
    }

    /**
     * The order string takes its amount from totalFee, not from this field.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Kept as a string and copied unchanged, between double quotes, as total_fee.
     */
    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

}
