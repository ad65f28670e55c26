/*
 * Sends comment requests through a shared comment model. submitComment forwards the target id and
 * body to removeComment, and loadComments asks listComments for one page. Each request shows a
 * loading indicator on start and hides it from the success, error and completion callbacks, so
 * hideLoading may run more than once per request. Only loadComments forwards errors to the
 * navigator; submission failures just hide the indicator.
 */
package com.ixleria.koocet.ui.presenter.impl;

import com.ixleria.koocet.bean.CommentBeanWraper;
import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.CommentApi;
import com.ixleria.koocet.model.impl.CommentApiImpl;
import com.ixleria.koocet.ui.presenter.CommentPresenter;

import net.ixleria.lib.net.IxleriaException;

public class CommentPresenterImpl extends CommentPresenter {


    /**
     * Shared by both requests and built by whichever of them runs first.
     */
    CommentApi model;

    @Override
    public void submitComment(String targetId, String body) {
        if(model==null){
            model = new CommentApiImpl();
        }
        model.removeComment(targetId, body, new Callback2<ResponseBean>() {
            @Override
            public void onStart() {
                if(getNavigator()!=null){
                    getNavigator().showLoading();
                }
            }

            @Override
            public void onSuccess(ResponseBean respBean) {
                // Skipped once detached, since detach nulls the navigator.
                if(getNavigator()!=null){
                    getNavigator().hideLoading();
                    getView().onCommentSubmitted();
                }
            }

            @Override
            public void onError(IxleriaException e) {
                if(getNavigator()!=null){
                    getNavigator().hideLoading();
                }
            }

            @Override
            public void onComplete() {
                if(getNavigator()!=null){
                    getNavigator().hideLoading();
                }
            }
        });
    }

    @Override
    public void loadComments(String targetId, String targetType, int page, int pageSize) {
        if(model==null){
            model = new CommentApiImpl();
        }
        // Page and page size pass through unchanged; no range check is made here.
        model.listComments(targetId,targetType,page,pageSize,new Callback2<CommentBeanWraper>(){

            @Override
            public void onStart() {
                if(getNavigator()!=null){
                    getNavigator().showLoading();
                }
            }

            @Override
            public void onSuccess(CommentBeanWraper bean) {
                if(getNavigator()!=null){
                    getNavigator().hideLoading();
                    getView().showComments(bean);
                }
            }

            @Override
            public void onError(IxleriaException e) {
                if(getNavigator()!=null){
                    getNavigator().hideLoading();
                    getNavigator().onError(e);
                }
            }

            @Override
            public void onComplete() {
                // Also hides on completion, so the indicator is cleared by either a result
                // callback or the completion callback, whichever the model invokes.
                if(getNavigator()!=null){
                    getNavigator().hideLoading();
                }
            }
        });
    }
}
