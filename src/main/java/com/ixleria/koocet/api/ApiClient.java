/*
 * Provides the Retrofit interface for the word features and one cached instance of it, created
 * from the Retrofit that App's NetworkManager configures. Each method posts a form built from the
 * caller's parameter map and returns an RxJava Observable of the matching response bean. The
 * request is sent when the Observable is subscribed, not when the method is called. Every reply
 * type extends ResponseBean, so a ResponseHandler can turn a server error code into an exception.
 */
package com.ixleria.koocet.api;

import com.ixleria.koocet.bean.FavorListQuery;
import com.ixleria.koocet.bean.NewPageWord;
import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.bean.VocabularyHistoryWraper;
import com.ixleria.koocet.bean.WordBackTimes;
import com.ixleria.koocet.bean.WordInfo;
import com.ixleria.koocet.bean.WordListQuery;
import com.ixleria.koocet.bean.WordsIndex;
import com.ixleria.koocet.component.app.App;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class ApiClient {

    private static WordService service;

    /**
     * Lazily created and cached; this throws if called before networking is set up.
     */
    public static WordService getService() {
        // The service is built once and bound to the Retrofit of that moment; later changes to the
        // Retrofit setup never reach the cached proxy.
        if(service == null){
            service = App.getInstance().getNetworkManager().getRetrofit().create(WordService.class);
        }

        return service;
    }

    /**
     * Word list, details, collection and review endpoints; several paths carry a version suffix,
     * and a path must match the server route exactly.
     */
    public interface WordService {

        @FormUrlEncoded
        @POST("/cet/words/getListWords")
        Observable<WordListQuery> getWordList(@FieldMap Map<String,String> params);

        @FormUrlEncoded
        @POST("/cet/words/getWordsInfov102")
        Observable<WordInfo> getWordInfo(@FieldMap Map<String,String> params);

        /**
         * Collecting a word answers with a bare status, so only ResponseBean's code and message
         * come back.
         */
        @FormUrlEncoded
        @POST("/cet/collect/doCollectv102")
        Observable<ResponseBean> collectWord(@FieldMap Map<String,String> params);

        /**
         * The reply holds only word ids and an isLast flag, under a v2 path.
         */
        @FormUrlEncoded
        @POST("/cet/v2/words/getPageWordsv2")
        Observable<NewPageWord> getPageWords(@FieldMap Map<String,String> params);

        @FormUrlEncoded
        @POST("/cet/words/wordsIndex")
        Observable<WordsIndex> getWordsIndex(@FieldMap Map<String,String> params);

        @FormUrlEncoded
        @POST("/cet/words/getCollectWords")
        Observable<FavorListQuery> getCollectedWords(@FieldMap Map<String,String> params);

        /**
         * Also answers with a bare status.
         */
        @FormUrlEncoded
        @POST("/cet/words/addv102")
        Observable<ResponseBean> addWord(@FieldMap Map<String,String> params);

        @FormUrlEncoded
        @POST("/cet/words/userWordsList")
        Observable<VocabularyHistoryWraper> getUserWordHistory(@FieldMap Map<String, String> paramMap);

        /**
         * Restarts the user's word review progress on the server; the result is a generic status.
         */
        @FormUrlEncoded
        @POST("/cet/words/restartBackWords")
        Observable<ResponseBean> restartBackWords(@FieldMap Map<String, String> paramMap);

        /**
         * Each entry in the reply is one finished round, with its start and end times.
         */
        @FormUrlEncoded
        @POST("/cet/words/getUserWordsBackTimes")
        Observable<WordBackTimes> getWordBackTimes(@FieldMap Map<String, String> paramMap);
    }
}
