package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), a billing service that can't be had here. It
 * plays the WeChat app: a payment request returns to the app's .wxapi.WXPayEntryActivity, the way
 * WeChat does, with a payment response (type 5) whose errCode is answer: -2, the user cancelled,
 * unless a test sets it otherwise.
 */
public class WXAPIFactory {

    public static int answer = -2;
    private static final String RESULT = "stand_in_pay_result";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            public boolean registerApp(String appId) {
                return true;
            }

            // Always true here; the SDK reports whether WeChat is on the device.
            public boolean isWXAppInstalled() {
                return true;
            }

            public boolean sendReq(BaseReq req) {
                // Only payments are handled here. Sharing or sign-in requests, which the SDK
                // passes to WeChat, return false.
                if (!(req instanceof PayReq)) {
                    return false;
                }
                context.startActivity(new Intent()
                        .setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(RESULT, answer));
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(RESULT)) {
                    return false;
                }
                BaseResp resp = new BaseResp() {
                    public int getType() {
                        return 5;
                    }
                };
                resp.errCode = intent.getIntExtra(RESULT, -2);
                resp.errStr = resp.errCode == 0 ? "" : "cancelled";
                handler.onResp(resp);
                return true;
            }
        };
    }
}
