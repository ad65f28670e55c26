/*
 * A response bean whose obj carries an int type and a long updatedate, both read-only.
 */
package com.ixleria.koocet.bean;

import java.io.Serializable;

/**
 * The server's word pack for a CET type: when it was last updated.
 */
public class VocabularyCacheInfo extends ResponseBean {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {

        private int type;
        /**
         * A numeric long, so it can be compared directly with another stored long without parsing.
         */
        private long updatedate;

        public int getType() {
            return type;
        }

        public long getUpdatedate() {
            return updatedate;
        }
    }
}
