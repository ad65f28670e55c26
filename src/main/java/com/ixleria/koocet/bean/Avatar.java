/*
 * A response bean whose obj payload carries a single string, headImage2. Neither level has
 * setters.
 */
package com.ixleria.koocet.bean;

import java.io.Serializable;

public class Avatar extends ResponseBean {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {

        private String headImage2;

        public String getHeadImage2() {
            return headImage2;
        }
    }
}
