package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask), a billing service that can't be
 * had here: every payment ends unpaid, as when the user leaves the cashier. A test may set answer
 * to another result string.
 */
public class PayTask {

    public static String answer = "resultStatus={6001};memo={用户中途取消};result={}";

    public PayTask(Activity activity) {
    }

    /**
     * The SDK opens its cashier; here orderInfo and showLoading are ignored.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return answer;
    }
}
