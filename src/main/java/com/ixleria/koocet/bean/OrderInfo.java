/*
 * A response bean whose obj carries the server's order id, the price as a string and an int state
 * code.
 */
package com.ixleria.koocet.bean;

import java.io.Serializable;

/**
 * An order the server created for some goods; it stays unpaid until a payment reaches the server.
 */
public class OrderInfo extends ResponseBean {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private String orderId;
        private String price;
        /**
         * A raw int code; this bean defines no constants for its values.
         */
        private int state;

        public String getOrderId() {
            return orderId;
        }

        public String getPrice() {
            return price;
        }

        public int getState() {
            return state;
        }
    }
}
