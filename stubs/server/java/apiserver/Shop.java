/*
 * Registers the shop routes on Routes when it is built, and keeps orders and trial start times in
 * memory, with trials keyed per user as "id/type". Goods and product ids are built by appending
 * digits to the CET type, so type "4" yields goods 4201 and product 42. The trial time left is
 * TRIAL_MS minus the time since the stored start, never below 0. The exam list, the video list,
 * entitled and fill all derive access from that value. createOrder and toPay both need a session,
 * and toPay accepts only order ids that createOrder stored.
 */
package apiserver;

import static apiserver.ApiServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the API server stand-in (see ApiServer).
 *
 * What is sold and what may be seen: per CET type a free product (41 / 61, goods 4101 / 6101)
 * and a paid one (42 / 62, goods 4201 / 6201); orders and the payment parameters for Alipay and
 * WeChat; a trial of the paid product (once, TRIAL_MS long); the mock exams and the video lessons.
 * Nothing here makes a user a buyer: payment is the payment services' answer, and no coupon code
 * is valid.
 */
public class Shop {

    public static final int COUPON_INVALID = 9820;
    public static final int NO_SUCH_ORDER = 9821;
    public static final int NOT_BOUGHT = 9822;
    public static final long TRIAL_MS = 48L * 3600 * 1000;

    private final Routes routes;
    private final AtomicLong orderIds = new AtomicLong(20000);
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    /** When each user (id/CET type) started the trial. */
    public final Map<String, Long> trials = new ConcurrentHashMap<>();

    Shop(Routes routes) {
        this.routes = routes;
        routes.add("/cet/goods/getGoods", r -> {
            String type = Study.cetType(r);
            Map<String, Object> goods = new LinkedHashMap<>();
            goods.put("goodsId", Integer.parseInt(type + "201"));
            goods.put("productId", Integer.parseInt(type + "2"));
            goods.put("name", "CET-" + type + " 全程自学");
            goods.put("price", "98.00");
            List<Object> list = new ArrayList<>();
            list.add(goods);
            return ok("obj", list);
        });
        routes.add("/cet/order/createOrder", r -> {
            routes.accounts.session(r);
            String orderId = "KC" + orderIds.incrementAndGet();
            orders.put(orderId, r.get("goodsId"));
            Map<String, Object> obj = new LinkedHashMap<>();
            obj.put("orderId", orderId);
            obj.put("price", "98.00");
            obj.put("state", 0);
            return ok("obj", obj);
        });
        routes.add("/cet/order/toPay", r -> {
            routes.accounts.session(r);
            String orderId = r.get("orderId");
            if (!orders.containsKey(orderId)) throw new ApiServer.ApiError(NO_SUCH_ORDER, "no such order");
            Map<String, Object> alipay = new LinkedHashMap<>();
            alipay.put("ali_out_trade_no", orderId);
            alipay.put("ali_subject", "CET 全程自学");
            alipay.put("ali_body", "goods " + orders.get(orderId));
            alipay.put("ali_total_fee", "98.00");
            alipay.put("ali_notify_url", "http://localhost:" + routes.server.port() + "/pay/notify");
            alipay.put("ali_sign_type", "RSA");
            alipay.put("ali_partner", "local");
            alipay.put("ali_seller_id", "local");
            alipay.put("ali_service", "mobile.securitypay.pay");
            alipay.put("ali_payment_type", "1");
            alipay.put("ali_input_charset", "utf-8");
            alipay.put("ali_sign", ApiServer.md5(orderId + "/alipay"));
            Map<String, Object> weixin = new LinkedHashMap<>();
            weixin.put("appid", "wx-local");
            weixin.put("partnerid", "local");
            weixin.put("prepayid", orderId);
            weixin.put("noncestr", Long.toHexString(orderId.hashCode()));
            weixin.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            weixin.put("packag", "Sign=WXPay");
            weixin.put("sign", ApiServer.md5(orderId));
            Map<String, Object> obj = new LinkedHashMap<>();
            obj.put("alipayVo", alipay);
            obj.put("weixinpayVo", weixin);
            return ok("obj", obj);
        });
        routes.add("/cet/coupon/code/buy", r -> {
            routes.accounts.session(r);
            throw new ApiServer.ApiError(COUPON_INVALID, "兑换码无效");
        });
        routes.add("/cet/product/startTrial", r -> {
            // The app sends its user id as "type" here; the goods tell the CET type.
            String key = routes.accounts.session(r).id + "/" + r.get("goodId").charAt(0);
            trials.putIfAbsent(key, System.currentTimeMillis());
            Map<String, Object> obj = new LinkedHashMap<>();
            obj.put("leftTime", leftTime(key));
            return ok("obj", obj);
        });
        routes.add("/cet/exam/getExamListv102", r -> {
            boolean open = !"2".equals(r.opt("queryType", "1")) || inTrial(r);
            List<Object> exams = new ArrayList<>();
            for (int i = 1; i <= 2; i++) {
                Map<String, Object> exam = new LinkedHashMap<>();
                exam.put("id", i);
                exam.put("name", "模拟试卷 " + i);
                exam.put("personNum", 100 * i);
                exam.put("isVisual", open ? 1 : 0);
                exam.put("url", "http://localhost:" + routes.server.port() + "/files/exam.html?id=" + i);
                exams.add(exam);
            }
            Map<String, Object> obj = new LinkedHashMap<>();
            obj.put("exams", exams);
            return ok("obj", obj);
        });
        routes.add("/cet/v2/words/video/getVideoListv2", r -> {
            String type = Study.cetType(r);
            boolean paid = "2".equals(r.opt("queryType", "1"));
            boolean open = !paid || inTrial(r);
            List<Object> videos = new ArrayList<>();
            for (int i = 1; i <= 3; i++) {
                Map<String, Object> video = new LinkedHashMap<>();
                video.put("videoId", Long.parseLong(type + (paid ? "2" : "0") + i));
                video.put("name", "第" + i + "讲");
                video.put("season", i < 3 ? "第一季" : "第二季");
                video.put("teacherName", "王老师");
                video.put("length", 3);
                video.put("pic", "");
                video.put("isVisual", open ? 1 : 0);
                video.put("productId", Integer.parseInt(type + (paid ? "2" : "1")));
                videos.add(video);
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("id", 1);
            group.put("name", paid ? "精讲课" : "公开课");
            group.put("videosList", videos);
            List<Object> groups = new ArrayList<>();
            groups.add(group);
            return ok("obj", groups);
        });
    }

    /** The purchase and trial fields of the study record. */
    void fill(Map<String, Object> obj, Accounts.Account account, String type) {
        String key = account.id + "/" + type;
        obj.put("isBuy", 0);
        obj.put("isTrial", trials.containsKey(key) ? 1 : 0);
        obj.put("leftTime", leftTime(key));
        obj.put("totalTime", TRIAL_MS);
        obj.put("freeGoodsId", Integer.parseInt(type + "101"));
        obj.put("freeProductId", Integer.parseInt(type + "1"));
        obj.put("notfreeGoodsId", Integer.parseInt(type + "201"));
        obj.put("notfreeProductId", Integer.parseInt(type + "2"));
    }

    private boolean inTrial(ApiServer.Request r) throws ApiServer.ApiError {
        return entitled(routes.accounts.session(r), Study.cetType(r));
    }

    /** How many users bought the paid product of a CET type: no one buys here. */
    int buyers(String type) {
        return 0;
    }

    /** Whether the user may see the paid product of a CET type: no one buys here, so while in a trial. */
    boolean entitled(Accounts.Account account, String type) {
        return leftTime(account.id + "/" + type) > 0;
    }

    private long leftTime(String key) {
        Long start = trials.get(key);
        return start == null ? 0 : Math.max(0, TRIAL_MS - (System.currentTimeMillis() - start));
    }
}
