/*
 * A response bean whose obj is a list of rounds, each with a start time and an end time kept as
 * strings. The list keeps the reply's order.
 */
package com.ixleria.koocet.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's finished rounds of reciting, one entry a round.
 */
public class WordBackTimes extends ResponseBean {

    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {

        private String startTime;
        private String endTime;

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
