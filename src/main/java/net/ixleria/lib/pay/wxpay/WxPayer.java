/*
 * Starts a WeChat payment. It checks its arguments and registers the configured app id. If WeChat
 * is not installed it fails at once; otherwise it stores the app id and callback globally and
 * sends a PayReq built from the config. The outcome arrives later in WXPayEntryActivity, not from
 * this method.
 */
package net.ixleria.lib.pay.wxpay;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.ixleria.lib.pay.callback.PayCallback;

/**
 * <p>Description:微信支付发起方法类</p>
 */
public class WxPayer {
    private WxpayConfigs configs;
    private IWXAPI api;

    /**
     * 发起微信支付.
     * @param configs    微信支付配置信息
     * @param context    应用上下文
     * @param callback   回调
     */
    public void pay(WxpayConfigs configs, Context context, PayCallback callback){
        if(configs == null)
            throw new IllegalArgumentException ("the wxpayConfigs must not be null ");
        if(context == null)
            throw new IllegalArgumentException("the context name must not be null ");
        if(callback == null)
            throw new IllegalArgumentException("the orderId name must not be null ");

        this.configs = configs;
        this.api = WXAPIFactory.createWXAPI(context, this.configs.getAppId());
        this.api.registerApp(this.configs.getAppId());

        boolean isPaySupported = api.isWXAppInstalled();
        if (!isPaySupported) {
            // The callback is called synchronously here; no request is sent and the globals are
            // left unchanged.
            callback.onFailure("请先安装微信客户端");
        } else {
            // Set before sendReq so that the entry activity creates its API with the same app id.
            WxGlobals.appId=configs.getAppId();
            WxPayCallbackHolder.setCallback(callback);

            PayReq request = new PayReq();
            request.appId = this.configs.getAppId();
            request.partnerId = this.configs.getPartnerId();
            request.prepayId = this.configs.getPrepayId();
            request.packageValue = this.configs.getPackageValue();
            request.nonceStr = this.configs.getNonceStr();
            request.timeStamp = this.configs.getTimeStamp();
            request.sign = this.configs.getSign();
            // Returns immediately once the request is sent; success or failure is delivered
            // through onResp.
            this.api.sendReq(request);
        }
    }
}
