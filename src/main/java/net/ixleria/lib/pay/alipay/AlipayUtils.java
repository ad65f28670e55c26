/*
 * Builds the Alipay order string from an AlipayConfig, and supplies the sign type fragment that
 * AlipayPayment appends after the signature.
 */
package net.ixleria.lib.pay.alipay;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付宝服务参数处理工具类
 **/

public class AlipayUtils {

    public static String getSignType() {
        return "sign_type=\"RSA\"";
    }

    public static String buildOrderInfo(AlipayConfig config) {
        String orderInfo = "";
        try {
            // LinkedHashMap keeps insertion order, so the parameters always appear in the order in
            // which they are put below.
            Map<String, String> orderMap = new LinkedHashMap<>();
            orderMap.put("body", config.getBody());
            orderMap.put("_input_charset", config.getInputCharset());
            orderMap.put("total_fee", config.getTotalFee());
            orderMap.put("subject", config.getSubject());
            orderMap.put("service", config.getService());
            orderMap.put("notify_url", URLEncoder.encode(config.getNotifyUrl()));
            orderMap.put("seller_id", config.getSellerId());
            orderMap.put("partner", config.getPartner());
            orderMap.put("out_trade_no", config.getOrderNo());
            orderMap.put("payment_type", config.getPaymentType());
            List<String> keys = new ArrayList<>(orderMap.keySet());
            for (int i = 0; i < keys.size(); i++) {
                String key = keys.get(i);
                String value = orderMap.get(key);
                // Each value is wrapped in double quotes and pairs are joined with &, with none
                // after the last. For example, keys a and b with values x and y give a="x"&b="y".
                if (i == keys.size() - 1) {
                    orderInfo = orderInfo + key + "=" + "\"" + value + "\"";
                } else {
                    orderInfo = orderInfo + key + "=" + "\"" + value + "\"" + "&";
                }
            }
            return orderInfo;
        } catch (Exception e) {
            return "";
        }


    }
}
