/*
 * Receives results from the WeChat SDK. onCreate builds an API object for the app id in WxGlobals
 * and passes the launching intent to handleIntent; onNewIntent does the same for later intents.
 * onResp reports a payment response (type 5) to the callback in WxPayCallbackHolder and then
 * closes the screen. WxPayer must have set the app id and the callback before this runs.
 */
package net.ixleria.lib.pay.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.ixleria.lib.pay.callback.PayCallback;
import net.ixleria.lib.pay.core.LogUtil;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi=WXAPIFactory.createWXAPI(this, WxGlobals.appId);
        wxApi.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent calls return the newest one.
        setIntent(intent);
        // wxApi was created in onCreate, which runs before any onNewIntent.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        LogUtil.logError("Wxpay", "resp.getType() -> " + resp.getType());

        //微信支付:5
        if (resp.getType() == 5) {
            // getCallback returns null if no callback was set (the process was restarted) or it
            // was collected; the result then has no one to go to and the screen only closes.
            PayCallback callback = WxPayCallbackHolder.getCallback();
            // errCode 0 means success; any other value goes to onFailure with a fixed message, and
            // errStr is only logged.
            switch (resp.errCode) {
                case 0:
                    if (callback != null) callback.onSuccess();
                    LogUtil.logError("Wxpay", resp.errStr);
                    break;
                default:
                    if (callback != null) callback.onFailure("支付失败");
                    LogUtil.logError("Wxpay", resp.errStr);
                    break;
            }
            // Only payment responses close the screen; other response types leave it open.
            finish();
        }
    }
}
