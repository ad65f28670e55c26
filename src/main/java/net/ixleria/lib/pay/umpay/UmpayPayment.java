/*
 * Launches UnionPay payment through UPPayAssistEx with a caller-supplied transaction number and
 * the configured mode, and provides a small HTTP POST helper. startPay checks its inputs, stores
 * the config and then hands control to the SDK's PayActivity. The private Callable reads
 * merchantServer from that stored config and posts an empty body to it to obtain a transaction
 * number, so it relies on startPay having set config first.
 */
package net.ixleria.lib.pay.umpay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * <p>Description:银联支付.</p>
 */
public class UmpayPayment {

    private UmpayConfigs config;

    /**
     * 发起银联支付.
     *
     * @param configs    银联支付配置信息
     * @param context    应用上下文
     * @param tradeNo    交易流水号
     */
    public void startPay(UmpayConfigs configs, Context context, String tradeNo) {
        if (configs == null)
            throw new IllegalArgumentException("the umpayConfigs must not be null ");

        // Rejects both null and "", so the SDK never receives an empty transaction number.
        if (tradeNo == null || TextUtils.isEmpty(tradeNo))
            throw new IllegalArgumentException("the tn must not be null");

        // Kept in the field so tnCallable can later read merchantServer from it.
        this.config = configs;
        // The context must actually be an Activity, or this cast throws ClassCastException before
        // the SDK is reached; mode comes from the config.
        UPPayAssistEx.startPayByJAR((Activity) context, PayActivity.class, null, null, tradeNo, this.config.getMode());
    }

    /**
     * 请求tn接口的回调实现.
     */
    private Callable<String> tnCallable = new Callable<String>() {
        // Returns null when the post fails; if config is still null because startPay has not run,
        // the NullPointerException is caught here and null is returned too.
        public String requestTn() {
            String tn = null;
            try {
                String postUrl=config.getMerchantServer();
                tn = HttpPoster.post(postUrl, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return tn;
        }
        @Override
        public String call() {
            return requestTn();
        }
    };


    /**
     * post sends data as the body of a POST and returns the whole response as a string, or null
     * when anything fails: bad URL, connect or read error, or an error status that makes
     * getInputStream throw.
     */
    public static class HttpPoster {
        public static String post(String url, String data) {
            String ret = null;
            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;
            OutputStream out = null;

            try {
                URL urlObj = new URL(url);
                urlConnection = (HttpURLConnection) urlObj.openConnection();
                // Output must be enabled before getOutputStream, or writing the body throws.
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestMethod("POST");
                // Each timeout is 5000 ms, so a dead server fails within about five seconds per
                // phase.
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);
                urlConnection.connect();
                // post请求
                out = urlConnection.getOutputStream();
                // getBytes and the later toString both use the platform default charset.
                out.write(data.getBytes());
                out.flush();

                inputStream = urlConnection.getInputStream();
                byte[] respBuffer = new byte[1024];
                ByteArrayOutputStream msgBytes = new ByteArrayOutputStream();

                int nReadedByteCount = 0;
                // Reads in 1 KB chunks until -1; a 2500-byte reply arrives as 1024, 1024 and 452
                // bytes.
                while ((nReadedByteCount = inputStream.read(respBuffer)) != -1) {
                    msgBytes.write(respBuffer, 0, nReadedByteCount);
                }

                msgBytes.flush();
                msgBytes.close();
                ret = msgBytes.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success and failure alike, releasing the streams and the connection.
                try {
                    if (out != null) {
                        out.close();
                    }

                    if (inputStream != null) {
                        inputStream.close();
                    }

                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            return ret;
        }
    }
}
