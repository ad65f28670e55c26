/*
 * Static app id slot that WxPayer writes before paying and WXPayEntryActivity reads.
 */
package net.ixleria.lib.pay.wxpay;

public class WxGlobals {
    /**
     * 全局appid
     */
    public static String appId;
}
