/*
 * A response bean whose obj holds the list of mock exams. Each ExamsBean gives an id, a name, a
 * person count, an isVisual flag and a url, all read-only.
 */
package com.ixleria.koocet.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The mock exams of a product.
 */
public class MockIndexInfoV102 extends ResponseBean {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {
        private List<ExamsBean> exams;

        public List<ExamsBean> getExams() {
            return exams;
        }

        public static class ExamsBean implements Serializable {
            private int id;
            private String name;
            private int personNum;
            /**
             * An int rather than a boolean; what each value means is decided by the code that
             * reads it.
             */
            private int isVisual;
            /**
             * A plain string, used as given with no validation or building here.
             */
            private String url;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getPersonNum() {
                return personNum;
            }

            public int getIsVisual() {
                return isVisual;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
