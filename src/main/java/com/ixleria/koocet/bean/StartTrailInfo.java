/*
 * A response bean whose obj wraps a single int, leftTime, which callers read through
 * getObj().getLeftTime().
 */
package com.ixleria.koocet.bean;

import java.io.Serializable;

/**
 * The user's trial of the paid content: the seconds it has left (0 when it is over).
 */
public class StartTrailInfo extends ResponseBean {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        /**
         * Whole seconds as an int, with no unit conversion here.
         */
        private int leftTime;

        public int getLeftTime() {
            return leftTime;
        }
    }
}
