package com.ixleria.koocet.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of words; each word is a DataBean, which WordInfo and the offline word packs reuse.
 */
public class PageWord extends ResponseBean {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean implements Serializable {

            private long wordId;
            private int highStatus;

            public long getWordId() {
                return wordId;
            }

            public int getHighStatus() {
                return highStatus;
            }
        }
    }
}
