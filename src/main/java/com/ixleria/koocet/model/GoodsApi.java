/*
 * Declares requests for goods, starting a product trial, the mock exam list and the video list.
 * Every argument is a String and every reply arrives through a Callback2 typed with its result
 * bean instead of a return value.
 */
package com.ixleria.koocet.model;

import com.ixleria.koocet.bean.GoodsInfo;
import com.ixleria.koocet.bean.MockIndexInfoV102;
import com.ixleria.koocet.bean.StartTrailInfo;
import com.ixleria.koocet.bean.VideoInfo;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GoodsApi {

    @FormUrlEncoded
    @POST("/cet/goods/getGoods")
    public void getGoods(String sid, String type, Callback2<GoodsInfo> callback);

    @FormUrlEncoded
    @POST("/cet/product/startTrial")
    public void startTrial(String sid, String productId, String type, Callback2<StartTrailInfo> callback2);

    /**
     * The exam and video lists both take a ver and a baseRequest string besides their filter.
     */
    @FormUrlEncoded
    @POST("/cet/exam/getListExam")
    public void getExamList(String sid, String type, String ver, String subject, String baseRequest, Callback2<MockIndexInfoV102> callback2);

    @FormUrlEncoded
    @POST("/cet/v2/words/video/getVideoListv2")
    public void getVideoList(String sid, String type, String ver, String cetTag, String baseRequest, Callback2<VideoInfo> callback2);

}
