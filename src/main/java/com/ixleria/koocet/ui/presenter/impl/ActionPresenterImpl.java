/*
 * Deletes a comment by passing its id to the comment model's getCommentRead. A loading indicator
 * is shown while the request runs, and the view is asked to refresh on success; failures only hide
 * the indicator.
 */
package com.ixleria.koocet.ui.presenter.impl;

import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.CommentApi;
import com.ixleria.koocet.model.impl.CommentApiImpl;
import com.ixleria.koocet.ui.presenter.ActionPresenter;

import net.ixleria.lib.net.IxleriaException;

public class ActionPresenterImpl extends ActionPresenter {

    /**
     * Created on first use and reused by later calls.
     */
    CommentApi model;

    @Override
    public void deleteComment(String commentId) {
        if(model==null){
            model = new CommentApiImpl();
        }
        model.getCommentRead(commentId, new Callback2<ResponseBean>() {
            @Override
            public void onStart() {
                // A null navigator means the presenter has been detached, so all UI calls are
                // skipped.
                if(getNavigator()!=null){
                    getNavigator().showLoading();
                }
            }

            @Override
            public void onSuccess(ResponseBean bean) {
                if(getNavigator()!=null){
                    getNavigator().hideLoading();
                    // The view is only reached after the navigator check; attach and detach set
                    // and clear both fields together.
                    getView().refresh();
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
}
