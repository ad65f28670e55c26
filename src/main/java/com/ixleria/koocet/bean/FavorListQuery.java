/*
 * The response bean for getCollectedWords. Its obj wraps wordsList, each entry holding only the
 * word's text, so callers reach a word through getObj().getWordsList().
 */
package com.ixleria.koocet.bean;

import java.io.Serializable;
import java.util.List;

public class FavorListQuery extends ResponseBean {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {

        private List<WordsListBean> wordsList;

        public List<WordsListBean> getWordsList() {
            return wordsList;
        }

        public static class WordsListBean implements Serializable {

            private String words;

            public String getWords() {
                return words;
            }
        }
    }
}
