/*
 * Retrofit interface for listing, reading, checking and removing comments. getService creates the
 * proxy on first use from the app's network manager and keeps it in a static field shared by all
 * callers. Each call posts its map as form fields.
 */
package com.ixleria.koocet.api;

import com.ixleria.koocet.bean.AdviceReadCheckBean;
import com.ixleria.koocet.bean.CommentBeanWraper;
import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.component.app.App;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class CommentApi  {

    private static CommentService service;

    /**
     * Needs the network manager and its Retrofit in place before the first call; otherwise the
     * chained calls throw NullPointerException.
     */
    public static CommentService getService() {
        if(service == null){
            service = App.getInstance().getNetworkManager().getRetrofit().create(CommentService.class);
        }

        return service;
    }

    public interface CommentService{

        @FormUrlEncoded
        @POST("/cet/v2/comment/read")
        Observable<ResponseBean> readComment(@FieldMap Map<String,String> params);

        @FormUrlEncoded
        @POST("/cet/v2/comment/list")
        Observable<CommentBeanWraper> listComments(@FieldMap Map<String,String> paramMap);

        @FormUrlEncoded
        @POST("/cet/v2/comment/check")
        Observable<AdviceReadCheckBean> checkComment(@FieldMap Map<String,String> params);

        @FormUrlEncoded
        @POST("/cet/v2/comment/remove")
        Observable<ResponseBean> removeComment(@FieldMap Map<String,String> params);

    }
}
