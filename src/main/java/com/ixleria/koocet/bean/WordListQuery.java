/*
 * The response bean for getWordList. Its obj is a list of entries that pair a word id with the
 * word's text, without details such as sounds or meanings.
 */
package com.ixleria.koocet.bean;

import java.io.Serializable;
import java.util.List;

public class WordListQuery extends ResponseBean {

    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean implements Serializable {

        private long wordId;
        private String words;

        public long getWordId() {
            return wordId;
        }

        public String getWords() {
            return words;
        }
    }
}
