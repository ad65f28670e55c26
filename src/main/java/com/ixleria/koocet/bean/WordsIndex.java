/*
 * Wraps a ResponseBean with four int counters in ObjBean, all stored as set, with no derived
 * values or checks.
 */
package com.ixleria.koocet.bean;

import java.io.Serializable;

public class WordsIndex extends ResponseBean {

    /**
     * Null until setObj runs, because getObj creates no default.
     */
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public static class ObjBean  implements Serializable {

        /**
         * No invariant ties the counters together. Callers computing a ratio, such as 30 read of
         * 120 giving 25%, must guard against a total of 0.
         */
        private int allNum;
        private int allReadNum;
        private int highNum;
        private int highReadNum;

        public int getAllNum() {
            return allNum;
        }

        public int getAllReadNum() {
            return allReadNum;
        }

        public int getHighNum() {
            return highNum;
        }

        public int getHighReadNum() {
            return highReadNum;
        }

        public void setAllNum(int allNum) {
            this.allNum = allNum;
        }

        public void setAllReadNum(int allReadNum) {
            this.allReadNum = allReadNum;
        }

        public void setHighNum(int highNum) {
            this.highNum = highNum;
        }

        public void setHighReadNum(int highReadNum) {
            this.highReadNum = highReadNum;
        }
    }
}
