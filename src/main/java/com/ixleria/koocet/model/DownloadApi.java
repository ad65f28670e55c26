/*
 * Declares the download-menu lookup and the vocabulary cache-info query, both answered through a
 * Callback2; DownloadApiImpl serves the menu from a stored copy when one exists and refreshes it
 * from the network.
 */
package com.ixleria.koocet.model;

import com.ixleria.koocet.bean.DownloadBeanWraper;
import com.ixleria.koocet.bean.VocabularyCacheInfo;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DownloadApi {

    @POST("/cet/v2/comment/read")
    @FormUrlEncoded
    public void getDownloadList(String sid, String type, Callback2<DownloadBeanWraper> callback2);

    @FormUrlEncoded
    @POST("/cet/v2/cache/info")
    public void getCacheInfo(String sid, String type, String updateDate, Callback2<VocabularyCacheInfo> callback);
    
}
