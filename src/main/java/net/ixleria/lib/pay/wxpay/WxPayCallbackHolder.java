/*
 * Keeps the current WeChat payment callback in a static weak reference shared by WxPayer and
 * WXPayEntryActivity.
 */
package net.ixleria.lib.pay.wxpay;

import java.lang.ref.WeakReference;

import net.ixleria.lib.pay.callback.PayCallback;

/**
 * <p>Description:微信支付回调实例会话</p>
 */
public class WxPayCallbackHolder {

    private static WeakReference<PayCallback> callbackRef;

    public static PayCallback getCallback(){
        // Returns null if setCallback was never called.
        return callbackRef == null ? null : callbackRef.get();
    }

    public static void setCallback(PayCallback callback){
        // Each call replaces the previous callback, so only the latest payment gets a result.
        WxPayCallbackHolder.callbackRef = new WeakReference<>(callback);
    }
}
