/*
 * Retrofit interface for course data: the video list, goods, starting a trial and the mock exam
 * list. The proxy is built once from the app's network manager and cached in a static field. Every
 * method posts its map as form fields and sends nothing until the returned Observable is
 * subscribed.
 */
package com.ixleria.koocet.api;

import com.ixleria.koocet.bean.GoodsInfo;
import com.ixleria.koocet.bean.MockIndexInfoV102;
import com.ixleria.koocet.bean.StartTrailInfo;
import com.ixleria.koocet.bean.VideoInfo;
import com.ixleria.koocet.component.app.App;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class CourseApi {

    private static CourseService service;

    /**
     * Throws NullPointerException if the network manager or its Retrofit is not yet set up.
     */
    public static CourseService getService() {
        if(service == null){
            service = App.getInstance().getNetworkManager().getRetrofit().create(CourseService.class);
        }

        return service;
    }

    public interface CourseService{
        @FormUrlEncoded
        @POST("/cet/v2/words/video/getVideoListv2")
        Observable<VideoInfo> getVideoList(@FieldMap Map<String,String> params);

        @FormUrlEncoded
        @POST("/cet/goods/getGoods")
        Observable<GoodsInfo> getGoods(@FieldMap Map<String,String> params);

        @FormUrlEncoded
        @POST("/cet/product/startTrial")
        Observable<StartTrailInfo> startTrial(@FieldMap Map<String,String> params);

        @FormUrlEncoded
        @POST("/cet/exam/getExamListv102")
        Observable<MockIndexInfoV102> getExamList(@FieldMap Map<String,String> params);
    }
}
