/*
 * Holds a static status field, which AlipayPayment resets to null before each payment. It also
 * holds a fixed table from status code strings to messages, with 9000 as the success entry.
 */
package net.ixleria.lib.pay.alipay;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class Result extends Activity {

    public static String resultStatus;
    private static final Map<String, String> statesMessage = new HashMap<>();

    static {
        statesMessage.put("9000", "操作成功");
        statesMessage.put("4000", "系统异常");
        statesMessage.put("4001", "数据格式不正确");
        statesMessage.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
        statesMessage.put("4004", "该用户已解除绑定");
        statesMessage.put("4005", "绑定失败或没有绑定");
        statesMessage.put("4006", "订单支付失败");
        statesMessage.put("4010", "重新绑定账户");
        statesMessage.put("6000", "支付服务正在进行升级操作");
        statesMessage.put("6001", "用户中途取消支付操作");
        statesMessage.put("7001", "网页支付失败");
    }


}
