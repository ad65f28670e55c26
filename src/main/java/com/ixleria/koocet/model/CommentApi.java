/*
 * Declares the comment calls: mark read, page through a list, remove one and check the advice read
 * state. Each returns nothing and reports its typed reply through the given Callback2.
 */
package com.ixleria.koocet.model;

import com.ixleria.koocet.bean.AdviceReadCheckBean;
import com.ixleria.koocet.bean.CommentBeanWraper;
import com.ixleria.koocet.bean.ResponseBean;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CommentApi {

    @POST("/cet/v2/comment/read")
    @FormUrlEncoded
    public void getCommentRead(String sid,Callback2<ResponseBean> callback2);

    /**
     * pageNo and pageSize are ints here; CommentApiImpl sends them as decimal strings.
     */
    @POST("/cet/v2/comment/list")
    @FormUrlEncoded
    public void listComments(String sid, String type, int pageNo, int pageSize, Callback2<CommentBeanWraper> callback2);

    @POST("/cet/v2/comment/remove")
    @FormUrlEncoded
    public void removeComment(String sid, String commentId, Callback2<ResponseBean> callback2);

    @POST("/cet/v2/comment/check")
    @FormUrlEncoded
    public void checkAdviceRead(String sid, Callback2<AdviceReadCheckBean> callback);
}
