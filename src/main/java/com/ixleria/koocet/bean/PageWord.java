/*
 * Carries a page of words and lets each word act as a practice card. DataBean implements
 * RenderProvider, so the practice pager asks each item for its renderer and always gets a new
 * WordRenderer. A word holds its spelling, sounds and interpretation, two audio fields,
 * per-section counts and video values. It also holds WordsItemVosBean examples, each with its own
 * audio and exam fields. All fields are read-only except wordType, which has a setter.
 */
package com.ixleria.koocet.bean;

import com.ixleria.koocet.ui.practice.pager.PracticeRender;
import com.ixleria.koocet.ui.practice.pager.RenderProvider;
import com.ixleria.koocet.ui.practice.recite.PracticePresenter;
import com.ixleria.koocet.ui.practice.render.WordRenderer;

import java.io.Serializable;
import java.util.List;

/**
 * One page of words; each word is a DataBean, which WordInfo and the offline word packs reuse.
 * A word renders itself as a word card in the practice pager.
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

        /**
         * Implementing RenderProvider ties this data class to the practice UI packages it imports,
         * so moving or changing those types affects every page, WordInfo and offline pack that
         * reuses DataBean.
         */
        public static class DataBean implements Serializable, RenderProvider {

            private long wordId;
            private int highStatus;
            private String wordType;
            private String words;
            private String sounds;
            private String interpretation;
            /**
             * Two audio fields sit side by side, a remote one and a local one; this bean does not
             * choose between them.
             */
            private String audioUrl;
            private String localUrl;
            private int isCollected;
            /**
             * The examNum, lessonNum, readNum, fillNum and sumNum values are separate counts. The
             * sumNum count comes from the reply and is not computed from the others here.
             */
            private int examNum;
            private int lessonNum;
            private int readNum;
            private int fillNum;
            private int sumNum;
            /**
             * The videoId, name, teacherName and length fields are plain values from the reply; no
             * unit for length is fixed here.
             */
            private long videoId;
            private String name;
            private String teacherName;
            private int length;
            private List<WordsItemVosBean> wordsItemVos;

            /**
             * Ignores source and builds a fresh renderer on every call, so no renderer state is
             * shared between cards or between calls for the same word.
             */
            @Override
            public PracticeRender getPracticeRender(PracticePresenter source) {
                return new WordRenderer();
            }

            public long getWordId() {
                return wordId;
            }

            public int getHighStatus() {
                return highStatus;
            }

            public String getWordType() {
                return wordType;
            }

            /**
             * The only setter in the bean, so wordType is the one field callers can change after
             * loading.
             */
            public void setWordType(String wordType) {
                this.wordType = wordType;
            }

            public String getWords() {
                return words;
            }

            public String getSounds() {
                return sounds;
            }

            public String getInterpretation() {
                return interpretation;
            }

            public String getAudioUrl() {
                return audioUrl;
            }

            public String getLocalUrl() {
                return localUrl;
            }

            public int getIsCollected() {
                return isCollected;
            }

            public int getExamNum() {
                return examNum;
            }

            public int getLessonNum() {
                return lessonNum;
            }

            public int getReadNum() {
                return readNum;
            }

            public int getFillNum() {
                return fillNum;
            }

            public int getSumNum() {
                return sumNum;
            }

            public long getVideoId() {
                return videoId;
            }

            public String getName() {
                return name;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public int getLength() {
                return length;
            }

            public List<WordsItemVosBean> getWordsItemVos() {
                return wordsItemVos;
            }

            /**
             * One example of a word. It holds the example and exampleSy strings, its own audioUrl
             * and localUrl pair, and examNo, examType and jxyUrl, all strings and all read-only.
             */
            public static class WordsItemVosBean implements Serializable {

                private String example;
                private String exampleSy;
                private String audioUrl;
                private String localUrl;
                /**
                 * Kept as a string, so any ordering is by text, not by number.
                 */
                private String examNo;
                private String examType;
                private String jxyUrl;

                public String getExample() {
                    return example;
                }

                public String getExampleSy() {
                    return exampleSy;
                }

                public String getAudioUrl() {
                    return audioUrl;
                }

                public String getLocalUrl() {
                    return localUrl;
                }

                public String getExamNo() {
                    return examNo;
                }

                public String getExamType() {
                    return examType;
                }

                public String getJxyUrl() {
                    return jxyUrl;
                }
            }
        }
    }
}
