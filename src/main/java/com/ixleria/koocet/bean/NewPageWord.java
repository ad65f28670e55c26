/*
 * The response bean for getPageWords. Its obj carries isLast and cdata, whose entries hold only
 * word ids, so no word details arrive with the page.
 */
package com.ixleria.koocet.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of new words to practise: the ids of the page and whether it is the last one.
 */
public class NewPageWord extends ResponseBean {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {

        /**
         * An int flag rather than a boolean; this bean defines no constants for its values.
         */
        private int isLast;
        private List<CdataBean> cdata;

        public int getIsLast() {
            return isLast;
        }

        public List<CdataBean> getCdata() {
            return cdata;
        }

        public static class CdataBean implements Serializable {

            private int id;

            public int getId() {
                return id;
            }
        }
    }
}
