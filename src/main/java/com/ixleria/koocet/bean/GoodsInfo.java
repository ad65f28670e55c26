/*
 * A response bean listing goods under obj. Each GoodsBean pairs a goods id with a product id, a
 * name and a price, all read-only.
 */
package com.ixleria.koocet.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The goods on sale for a CET type.
 */
public class GoodsInfo extends ResponseBean {

    private List<GoodsBean> obj;

    public List<GoodsBean> getObj() {
        return obj;
    }

    public static class GoodsBean implements Serializable {
        private int goodsId;
        private int productId;
        private String name;
        /**
         * The price arrives as a string, so any arithmetic or comparison needs it parsed first.
         */
        private String price;

        public int getGoodsId() {
            return goodsId;
        }

        public int getProductId() {
            return productId;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }
    }
}
