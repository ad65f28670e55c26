/*
 * Declares the vocabulary calls: index, topic word lists, word details, marking, status updates,
 * favourites, new words, history and review counts. Each takes the session id first, passes every
 * value as a String, and delivers its reply through a trailing Callback2 instead of a return
 * value.
 */
package com.ixleria.koocet.model;

import com.ixleria.koocet.bean.FavorListQuery;
import com.ixleria.koocet.bean.NewPageWord;
import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.bean.VocabularyHistoryWraper;
import com.ixleria.koocet.bean.WordBackTimes;
import com.ixleria.koocet.bean.WordInfo;
import com.ixleria.koocet.bean.WordListQuery;
import com.ixleria.koocet.bean.WordsIndex;

public interface WordApi {

    public void getWordsIndex(String sid, String type, Callback2<WordsIndex> callback2);

    public void getWordList(String sid, String topicId, String request, Callback2<WordListQuery> callback2);

    public void getWordInfo(String sid, String wordId, String ver, String request, Callback2<WordInfo> callback2);

    public void markWord(String sid, String ver, String request, String type, String wordId, Callback2<ResponseBean> callback2);

    /**
     * Status, page type and correctness are plain strings too, so callers format them before the
     * call.
     */
    public void updateWordStatus(String sid, String request, String wordId, String status, String pageType, String isCorrect, Callback2<ResponseBean> callback2);

    /**
     * Paging here uses a String pageNo, unlike the int in CommentApi.
     */
    public void getFavorList(String sid, String request, String pageNo, Callback2<FavorListQuery> callback);

    public void getNewWords(String sid, String ver, String request, String type, Callback2<NewPageWord> callback);

    public void getVocabularyHistory(String sid, String ver, String request, String topicId, String cet, String pageNo, Callback2<VocabularyHistoryWraper> callback);

    /**
     * All ids to remove travel in the single wordIds string.
     */
    public void removeFavor(String sid, String request, String wordIds, Callback2<ResponseBean> callback);

    public void getWordBackTimes(String sid, String request, String wordId, Callback2<WordBackTimes> callback);

}
