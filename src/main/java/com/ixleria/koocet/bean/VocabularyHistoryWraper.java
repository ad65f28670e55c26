/*
 * The response bean for the word-history endpoint; its obj carries paging values and the page's
 * rows. Each DataBean is either a single word, given by wordId and wordName, or a dated group,
 * given by rememberTime with userWordsDatas. A reader therefore has to check which fields are
 * filled. The nested UserWordsDatasBean is the only mutable class here, with a setter for every
 * field.
 */
package com.ixleria.koocet.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's word history: known words as plain rows, learning words grouped by the
 * day they were remembered.
 */
public class VocabularyHistoryWraper extends ResponseBean {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {

        /**
         * Paging values exactly as the reply reports them; this bean does no paging arithmetic of
         * its own.
         */
        private int currentPage;
        private int totalResults;
        private List<DataBean> data;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalResults() {
            return totalResults;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean implements Serializable {

            private long wordId;
            private String wordName;
            private String rememberTime;
            /**
             * Filled for a grouped row, whose rememberTime names the day; a plain known-word row
             * uses wordId and wordName instead.
             */
            private List<UserWordsDatasBean> userWordsDatas;

            public long getWordId() {
                return wordId;
            }

            public String getWordName() {
                return wordName;
            }

            public String getRememberTime() {
                return rememberTime;
            }

            public List<UserWordsDatasBean> getUserWordsDatas() {
                return userWordsDatas;
            }

            /**
             * Unlike the other beans, this one has setters, so callers can build or edit group
             * entries themselves.
             */
            public static class UserWordsDatasBean implements Serializable {

                private long wordId;
                private String wordName;
                /**
                 * A string repeated on each word of the group; it is not parsed or checked against
                 * rememberTime here.
                 */
                private String groupTime;

                public long getWordId() {
                    return wordId;
                }

                public void setWordId(long wordId) {
                    this.wordId = wordId;
                }

                public String getWordName() {
                    return wordName;
                }

                public void setWordName(String wordName) {
                    this.wordName = wordName;
                }

                public String getGroupTime() {
                    return groupTime;
                }

                public void setGroupTime(String groupTime) {
                    this.groupTime = groupTime;
                }
            }
        }
    }
}
