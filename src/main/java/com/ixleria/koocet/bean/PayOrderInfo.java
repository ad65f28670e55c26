/*
 * A response bean with the payment parameters for an order. Its obj carries an AlipayVoBean and a
 * WeixinpayVoBean, each a set of string fields, and a caller reads the bean for the chosen channel
 * and hands its values to that payment SDK. Nothing here builds, checks or combines the values.
 */
package com.ixleria.koocet.bean;

import java.io.Serializable;

/**
 * What a payment SDK needs to pay an order: Alipay's order fields or WeChat's prepay fields.
 */
public class PayOrderInfo extends ResponseBean {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private AlipayVoBean alipayVo;
        /**
         * The two beans are independent; nothing here picks one or checks that either is filled.
         */
        private WeixinpayVoBean weixinpayVo;

        public AlipayVoBean getAlipayVo() {
            return alipayVo;
        }

        public WeixinpayVoBean getWeixinpayVo() {
            return weixinpayVo;
        }

        public static class AlipayVoBean implements Serializable {
            /**
             * Field names keep the reply's ali_ prefix and underscores, and each getter keeps the
             * same spelling.
             */
            private String ali_body;
            private String ali_input_charset;
            private String ali_notify_url;
            private String ali_out_trade_no;
            private String ali_partner;
            private String ali_payment_type;
            private String ali_seller_id;
            private String ali_service;
            /**
             * The server computes the signature over the other fields using ali_sign_type. Every
             * field must therefore be passed on exactly as received, or the signature no longer
             * matches.
             */
            private String ali_sign;
            private String ali_sign_type;
            private String ali_subject;
            /**
             * The total fee is a string and is passed through unchanged, with no parsing or
             * rounding here.
             */
            private String ali_total_fee;

            public String getAli_body() {
                return ali_body;
            }

            public String getAli_input_charset() {
                return ali_input_charset;
            }

            public String getAli_notify_url() {
                return ali_notify_url;
            }

            public String getAli_out_trade_no() {
                return ali_out_trade_no;
            }

            public String getAli_partner() {
                return ali_partner;
            }

            public String getAli_payment_type() {
                return ali_payment_type;
            }

            public String getAli_seller_id() {
                return ali_seller_id;
            }

            public String getAli_service() {
                return ali_service;
            }

            public String getAli_sign() {
                return ali_sign;
            }

            public String getAli_sign_type() {
                return ali_sign_type;
            }

            public String getAli_subject() {
                return ali_subject;
            }

            public String getAli_total_fee() {
                return ali_total_fee;
            }
        }

        /**
         * Holds the fields a WeChat pay request needs, all strings and all read-only.
         */
        public static class WeixinpayVoBean implements Serializable {
            private String appid;
            private String noncestr;
            private String packag;
            private String partnerid;
            /**
             * The server signs the other fields into this value, so they must reach the SDK
             * unchanged for the signature to match.
             */
            private String sign;
            /**
             * A string, not a number, so it is passed on without any conversion.
             */
            private String timestamp;
            private String prepayid;

            public String getAppid() {
                return appid;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public String getPackag() {
                return packag;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getSign() {
                return sign;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public String getPrepayid() {
                return prepayid;
            }
        }
    }
}
