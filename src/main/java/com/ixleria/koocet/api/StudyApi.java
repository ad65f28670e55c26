/*
 * Retrofit interface for study history and for recording comments, exams and videos. Unlike the
 * other Api classes, getService accepts a missing network manager or Retrofit and returns null, so
 * callers must check the result.
 */
package com.ixleria.koocet.api;

import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.bean.StudyHistory;
import com.ixleria.koocet.component.app.App;

import java.util.Map;

import net.ixleria.lib.net.NetworkManager;

import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class StudyApi {

    private static StudyService service;

    /**
     * Only a successful create is cached: a null manager returns null at once, and a null Retrofit
     * leaves the field null, so each later call tries again until both exist.
     */
    public static StudyService getService() {
        if(service == null){
            NetworkManager networkManager = App.getInstance().getNetworkManager();
            if(networkManager==null)
            {
                return null;
            }
            Retrofit retrofit = networkManager.getRetrofit();
            if(retrofit != null){
                service = retrofit.create(StudyService.class);
            }

        }

        return service;
    }

    /**
     * Four of the five methods post to recording endpoints and return a plain ResponseBean.
     */
    public interface StudyService {
        @FormUrlEncoded
        @POST("/cet/study/history")
        Observable<StudyHistory> getStudyHistory(@FieldMap Map<String,String> params);

        @FormUrlEncoded
        @POST("/cet/comment/add")
        Observable<ResponseBean> addComment(@FieldMap Map<String,String> params);

        @FormUrlEncoded
        @POST("/cet/study/history/add")
        Observable<ResponseBean> addStudyHistory(@FieldMap Map<String,String> params);

        @FormUrlEncoded
        @POST("/cet/exam/add")
        Observable<ResponseBean> addExamRecord(@FieldMap Map<String,String> params);

        @FormUrlEncoded
        @POST("/cet/video/add")
        Observable<ResponseBean> addVideoRecord(@FieldMap Map<String,String> params);
    }
}
