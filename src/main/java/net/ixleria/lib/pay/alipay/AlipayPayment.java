/*
 * Runs an Alipay payment on an AsyncTask. pay checks the config and callback and stores them with
 * the context in fields. The task then builds the signed order string and calls the Alipay SDK off
 * the main thread. The returned result string decides between onSuccess and onFailure, which run
 * on the main thread.
 */
package net.ixleria.lib.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import net.ixleria.lib.pay.callback.PayCallback;

import java.net.URLEncoder;

/**
 * 支付宝支付
 **/
public class AlipayPayment {
    private PayCallback callback;
    private AlipayConfig config;
    private Context context;

    public void pay(AlipayConfig alipayConfigs, Context context, PayCallback callback) {
        if (alipayConfigs == null) {
            throw new IllegalArgumentException("the alipayConfigs must not be null ");
        }

        if (callback == null) {
            throw new IllegalArgumentException("the orderId name must not be null ");
        }
        config = alipayConfigs;
        this.callback = callback;
        this.context = context;
        new PaymentTask().execute();
    }

    private class PaymentTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            // start the pay for this order.
            String builderPayInfo = AlipayUtils.buildOrderInfo(config);
            // Appends the URL-encoded signature and the sign type, giving
            // body="..."&...&payment_type="..."&sign="..."&sign_type="RSA".
            String info = builderPayInfo + "&sign=\""
                    + URLEncoder.encode(config.getSignature()) + "\"&"
                    + AlipayUtils.getSignType();

            // The context must be an Activity; otherwise this cast throws on the background
            // thread.
            com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask((Activity) context);
            String result = alipay.pay(info, true);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            onResult(result);
        }

        @Override
        protected void onPreExecute() {
            Result.resultStatus = null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        protected void onResult(String result) {
            // Only the substring resultStatus={9000}, the code Result lists as success, counts as
            // success. A null result or any other status reports failure.
            if (result != null && result.indexOf("resultStatus={9000}") != -1) {
                callback.onSuccess();
            } else {
                callback.onFailure("支付失败");
            }
        }

    }
}
