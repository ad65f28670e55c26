/*
 * Fetches and updates word-study data through the remote service. Nearly every method follows one
 * shape: it copies its arguments into a string map under fixed parameter names and lets the
 * network manager turn that map into the request map. It then gets an RxJava Observable from
 * ApiClient's service and hands it to requestByRxJava, with a ResponseHandler that relays pre,
 * success, error and complete events to the caller's Callback2 as onStart, onSuccess, onError and
 * onComplete. getWordList differs: it first serves a stored list through an AsyncLoader and then
 * refreshes it over the network, using the cachedTasks map and the App component store.
 */
package com.ixleria.koocet.model.impl;

import com.ixleria.koocet.api.ApiClient;
import com.ixleria.koocet.bean.FavorListQuery;
import com.ixleria.koocet.bean.NewPageWord;
import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.bean.VocabularyHistoryWraper;
import com.ixleria.koocet.bean.WordBackTimes;
import com.ixleria.koocet.bean.WordInfo;
import com.ixleria.koocet.bean.WordListQuery;
import com.ixleria.koocet.bean.WordsIndex;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.async.AsyncTaskCallback;
import com.ixleria.koocet.component.async.AsyncLoader;
import com.ixleria.koocet.account.ResponseHandler;
import com.ixleria.koocet.model.BaseModel;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.WordApi;
import com.ixleria.koocet.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;

import rx.Observable;

public class WordModelImpl extends BaseModel implements WordApi {

    /**
     * Runs the network half of getWordList. isCache tells whether a stored list was already
     * delivered; when true, onStart is withheld as well as errors, so the caller sees no loading
     * state over data it already shows, while onSuccess and onComplete still pass through.
     */
    private void requestWordList(final boolean isCache, final String cachedKey, Map<String, String> data,
                                 final Callback2<WordListQuery> callback) {
        Observable<WordListQuery> wordListObservable = ApiClient.getService().getWordList(getNetworkManager().getRequestMap(data));
        getNetworkManager().requestByRxJava(wordListObservable, new ResponseHandler<WordListQuery>() {
            @Override
            public void requestSuccess(WordListQuery wordListQuery) {
                // onSuccess is called even with a null result, but only non-null results are
                // written back under cachedKey, so a null reply never replaces a stored list.
                callback.onSuccess(wordListQuery);
                if (wordListQuery != null) {
                    // This stored value is what accessLocalData reads back on the next getWordList
                    // call that builds the same key.
                    App.getInstance().getComponent().put(cachedKey, wordListQuery);
                }
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();

            }

            @Override
            public void onRequestError(IxleriaException e) {
                // a cached result is already shown, so errors are not reported
                if (!isCache)
                {
                    callback.onError(e);
                }

            }

            @Override
            public void onRequestPre() {
                if (!isCache)
                {
                    callback.onStart();
                }
            }
        });
    }

    @Override
    public void getWordsIndex(String sId, String eId, final Callback2<WordsIndex> callback) {
        Map<String, String> data = new HashMap<>();
        data.put("sid", sId);
        // eId is sent under the "type" parameter, as in every other request here.
        data.put("type", eId);
        Observable<WordsIndex> wordsIndex = ApiClient.getService().getWordsIndex(getNetworkManager().getRequestMap(data));
        // The handler maps pre, success, error and complete one-to-one onto the callback; unlike
        // getWordList, nothing is stored for the index.
        getNetworkManager().requestByRxJava(wordsIndex, new ResponseHandler<WordsIndex>() {
            @Override
            public void requestSuccess(WordsIndex wordsIndex) {
                callback.onSuccess(wordsIndex);
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();
            }

            @Override
            public void onRequestError(IxleriaException e) {
                callback.onError(e);
            }

            @Override
            public void onRequestPre() {
                callback.onStart();
            }
        });
    }

    @Override
    public void getWordList(String sId, final String eId, final String queryType, final Callback2<WordListQuery> callback) {
        // The key joins the app data path, eId, queryType and a fixed suffix with no separator;
        // e.g. eId "4" and queryType "1" give path + "41wordlist102". The same key names both the
        // stored list and this call's loader entry in cachedTasks.
        final String cachedKey = App.getInstance().getAppDataPath() + eId + queryType + "wordlist102";
        final Map<String, String> data = new HashMap<>();
        data.put("queryType", queryType);
        data.put("type", eId);
        data.put("sid", sId);
        // If a loader for this key is still reachable, it is cancelled with cancel(true) and its
        // entry removed before the new loader is registered. Otherwise cachedTasks is replaced
        // with a new empty map, which also covers the case where it was null.
        if (cachedTasks != null && cachedTasks.get(cachedKey) != null && cachedTasks.get(cachedKey).get() != null) {
            cachedTasks.get(cachedKey).get().cancel(true);
            cachedTasks.remove(cachedKey);
        } else {
            cachedTasks = new HashMap<>();
        }
        final AsyncLoader<WordListQuery> loader = new AsyncLoader<WordListQuery>(new AsyncTaskCallback<WordListQuery>() {
            @Override
            public WordListQuery accessLocalData() {
                // Returns the stored object only when it is a WordListQuery; a missing entry or
                // one of another type yields null, which onCallback treats as no cache.
                WordListQuery wordListQuery = null;
                Object wordListQueryObj = App.getInstance().getComponent().get(cachedKey);
                if (wordListQueryObj != null && wordListQueryObj instanceof WordListQuery) {
                    wordListQuery = (WordListQuery) wordListQueryObj;
                }
                return wordListQuery;
            }

            @Override
            public void onCallEarliest() {

            }

            @Override
            public void onCallback(WordListQuery query) {
                // The network request always follows, whether or not a stored list was found. A
                // found list is delivered first and marks the request as a refresh; e.g. with a
                // stored list the caller gets onSuccess(stored), then onSuccess(fresh) and
                // onComplete, with no onStart.
                boolean isCache = false;
                if (query != null) {
                    isCache = true;
                    callback.onSuccess(query);
                }
                requestWordList(isCache, cachedKey, data, callback);
            }
        });
        // Only a WeakReference is kept, so the map does not keep a finished loader alive; that is
        // why the lookup above also checks get() for null.
        cachedTasks.put(cachedKey, new WeakReference<>(loader));
        // Started with a null varargs array because the local read takes no arguments; it runs
        // right after being put in the map, through the strong local reference.
        loader.execute((Object[]) null);

    }

    @Override
    public void getWordInfo(String sId, String eId, String wordId, String flag, final Callback2<WordInfo> callback) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("sid", sId);
        dataMap.put("type", eId);
        dataMap.put("wordId", wordId);
        // flag goes out under "wordType", next to the word's id.
        dataMap.put("wordType", flag);
        Observable<WordInfo> wordInfoObservable = ApiClient.getService().getWordInfo(getNetworkManager().getRequestMap(dataMap));
        getNetworkManager().requestByRxJava(wordInfoObservable, new ResponseHandler<WordInfo>() {
            @Override
            public void requestSuccess(WordInfo wordInfo) {
                callback.onSuccess(wordInfo);
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();
            }

            @Override
            public void onRequestError(IxleriaException e) {
                callback.onError(e);
            }

            @Override
            public void onRequestPre() {
                callback.onStart();
            }
        });
    }

    @Override
    public void markWord(String sId, String eId, String flag, String learnWord, String remindWord, Callback2<ResponseBean> callback) {
        Map<String, String> wordMap = new HashMap<>();
        wordMap.put("sid", sId);
        wordMap.put("type", eId);
        wordMap.put("wordType", flag);
        // learnWord and remindWord are optional: each is added only when StringUtils.isEmpty
        // reports it non-empty, and remindWord is sent as "readWordIds". With both empty, the
        // request carries just sid, type and wordType.
        if (!StringUtils.isEmpty(learnWord)) {
            wordMap.put("learnedWordIds", learnWord);
        }
        if (!StringUtils.isEmpty(remindWord)) {
            wordMap.put("readWordIds", remindWord);
        }
        // The mark is sent through the service's addWord call.
        Observable<ResponseBean> responseBeanObservable = ApiClient.getService().addWord(getNetworkManager().getRequestMap(wordMap));
        getNetworkManager().requestByRxJava(responseBeanObservable, new ResponseHandler<ResponseBean>() {
            @Override
            public void requestSuccess(ResponseBean responseBean) {
                callback.onSuccess(responseBean);
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();
            }

            @Override
            public void onRequestError(IxleriaException e) {
                callback.onError(e);
            }

            @Override
            public void onRequestPre() {
                callback.onStart();
            }
        });
    }

    @Override
    public void updateWordStatus(String sId, String eId, String status, String wordId, String collectionId, String wordCollectionType, Callback2<ResponseBean> callback) {
        Map<String, String> wordStatusMap = new HashMap<>();
        wordStatusMap.put("sid", sId);
        wordStatusMap.put("type", eId);
        wordStatusMap.put("status", status);
        // Argument and parameter names differ here: wordId is sent as "refId", collectionId as
        // "wordType" and wordCollectionType as "collectionType".
        wordStatusMap.put("refId", wordId);
        wordStatusMap.put("wordType", collectionId);
        wordStatusMap.put("collectionType", wordCollectionType);
        // Sent through the service's collectWord call.
        Observable<ResponseBean> responseBeanObservable = ApiClient.getService().collectWord(getNetworkManager().getRequestMap(wordStatusMap));
        getNetworkManager().requestByRxJava(responseBeanObservable, new ResponseHandler<ResponseBean>() {
            @Override
            public void requestSuccess(ResponseBean responseBean) {
                callback.onSuccess(responseBean);
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();
            }

            @Override
            public void onRequestError(IxleriaException e) {
                callback.onError(e);
            }

            @Override
            public void onRequestPre() {
                callback.onStart();
            }
        });
    }

    @Override
    public void getFavorList(String sId, String eId, String wordListType, final Callback2<FavorListQuery> callback) {
        Map<String, String> favorMap = new HashMap<>();
        favorMap.put("sid", sId);
        favorMap.put("type", eId);
        // wordListType is sent under "wordType".
        favorMap.put("wordType", wordListType);
        Observable<FavorListQuery> favorListQueryObservable = ApiClient.getService().getCollectedWords(getNetworkManager().getRequestMap(favorMap));
        getNetworkManager().requestByRxJava(favorListQueryObservable, new ResponseHandler<FavorListQuery>() {
            @Override
            public void requestSuccess(FavorListQuery favorListQuery) {
                callback.onSuccess(favorListQuery);
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();
            }

            @Override
            public void onRequestError(IxleriaException e) {
                callback.onError(e);
            }

            @Override
            public void onRequestPre() {
                callback.onStart();
            }
        });
    }

    @Override
    public void getNewWords(String sId, String eId, String wordsType, String page, final Callback2<NewPageWord> callback) {
        Map<String, String> newWordMap = new HashMap<>();
        newWordMap.put("sid", sId);
        newWordMap.put("type", eId);
        // wordsType keeps its own parameter name, unlike the "wordType" used elsewhere, and the
        // page argument is sent as "onePageSize", the page size, not a page index.
        newWordMap.put("wordsType", wordsType);
        newWordMap.put("onePageSize", page);
        Observable<NewPageWord> newPageWordObservable = ApiClient.getService().getPageWords(getNetworkManager().getRequestMap(newWordMap));
        getNetworkManager().requestByRxJava(newPageWordObservable, new ResponseHandler<NewPageWord>() {
            @Override
            public void requestSuccess(NewPageWord newPageWord) {
                callback.onSuccess(newPageWord);
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();
            }

            @Override
            public void onRequestError(IxleriaException e) {
                callback.onError(e);
            }

            @Override
            public void onRequestPre() {
                callback.onStart();
            }
        });
    }

    @Override
    public void getVocabularyHistory(String sId, String eId, String wordType, String status, String onePageSize, String currentPage, final Callback2<VocabularyHistoryWraper> callback) {
        Map<String, String> vocabularyHistoryMap = new HashMap<>();
        vocabularyHistoryMap.put("sid", sId);
        vocabularyHistoryMap.put("type", eId);
        // wordType goes out under "wordsType"; onePageSize and currentPage are passed through
        // unchanged as strings.
        vocabularyHistoryMap.put("wordsType", wordType);
        vocabularyHistoryMap.put("status", status);
        vocabularyHistoryMap.put("onePageSize", onePageSize);
        vocabularyHistoryMap.put("currentPage", currentPage);
        Observable<VocabularyHistoryWraper> vocabularyHistoryWraperObservable = ApiClient.getService().getUserWordHistory(getNetworkManager().getRequestMap(vocabularyHistoryMap));
        getNetworkManager().requestByRxJava(vocabularyHistoryWraperObservable, new ResponseHandler<VocabularyHistoryWraper>() {
            @Override
            public void requestSuccess(VocabularyHistoryWraper vocabularyHistoryWraper) {
                callback.onSuccess(vocabularyHistoryWraper);
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();
            }

            @Override
            public void onRequestError(IxleriaException e) {
                callback.onError(e);
            }

            @Override
            public void onRequestPre() {
                callback.onStart();
            }
        });
    }

    @Override
    public void removeFavor(final String sId, String eId, String wordType, final Callback2<ResponseBean> callback) {
        Map<String, String> removeFavorMap = new HashMap<>();
        removeFavorMap.put("sid", sId);
        removeFavorMap.put("type", eId);
        removeFavorMap.put("wordType", wordType);
        // The request goes to the service's restartBackWords call and carries only sid, type and
        // wordType.
        Observable<ResponseBean> responseBeanObservable = ApiClient.getService().restartBackWords(getNetworkManager().getRequestMap(removeFavorMap));
        getNetworkManager().requestByRxJava(responseBeanObservable, new ResponseHandler<ResponseBean>() {
            @Override
            public void requestSuccess(ResponseBean responseBean) {
                callback.onSuccess(responseBean);
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();
            }

            @Override
            public void onRequestError(IxleriaException e) {
                callback.onError(e);
            }

            @Override
            public void onRequestPre() {

                callback.onStart();
            }
        });
    }

    @Override
    public void getWordBackTimes(String sid, String eId, String wordType, final Callback2<WordBackTimes> callback) {
        Map<String, String> wordBackMap = new HashMap<>();
        wordBackMap.put("sid", sid);
        wordBackMap.put("type", eId);
        // status is fixed to "2" for this query instead of coming from the caller.
        wordBackMap.put("status", "2");
        wordBackMap.put("wordType", wordType);
        Observable<WordBackTimes> wordBackTimesObservable = ApiClient.getService().getWordBackTimes(getNetworkManager().getRequestMap(wordBackMap));
        getNetworkManager().requestByRxJava(wordBackTimesObservable, new ResponseHandler<WordBackTimes>() {
            @Override
            public void requestSuccess(WordBackTimes wordBackTimes) {
                callback.onSuccess(wordBackTimes);
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();
            }

            @Override
            public void onRequestError(IxleriaException e) {
                callback.onError(e);
            }

            @Override
            public void onRequestPre() {
                callback.onStart();
            }
        });
    }

}
