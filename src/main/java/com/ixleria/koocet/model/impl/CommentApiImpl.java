/*
 * Implements CommentApi on top of the shared NetworkManager. Every method follows the same path:
 * fill a HashMap of form fields, pass it through getRequestMap, build the matching observable from
 * the Retrofit service in the api package, and hand it to requestByRxJava with a ResponseHandler.
 * The handler forwards onRequestPre, onRequestError and onRequestComplete to the callback's
 * onStart, onError and onComplete, while requestSuccess casts the raw reply and passes it to
 * onSuccess. No method returns a value or keeps state between calls.
 */
package com.ixleria.koocet.model.impl;

import com.ixleria.koocet.account.ResponseHandler;
import com.ixleria.koocet.bean.AdviceReadCheckBean;
import com.ixleria.koocet.bean.CommentBeanWraper;
import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.model.BaseModel;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.CommentApi;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;

import rx.Observable;

public class CommentApiImpl extends BaseModel implements CommentApi {

    @Override
    public void getCommentRead(String sid, final Callback2<ResponseBean> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The session id sent is the one stored in the app settings at the time of the call.
        params.put("sid", App.getInstance().getSettings().getSid());
        // The service type is written fully qualified because its simple name, CommentApi, clashes
        // with the model interface this class implements.
        Observable<ResponseBean> observable = com.ixleria.koocet.api.CommentApi.getService().readComment(getNetworkManager().getRequestMap(params));
        getNetworkManager().requestByRxJava(observable, new ResponseHandler() {

            // Typed helper without @Override: the handler's requestSuccess funnels into it, so
            // changing the reply type means changing both.
            public void onSuccess(ResponseBean response) {
                callback.onSuccess(response);
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();
            }

            @Override
            public void onRequestError(IxleriaException exception) {
                callback.onError(exception);
            }

            @Override
            public void onRequestPre() {
                callback.onStart();
            }

            // The cast assumes the reply is the observable's ResponseBean; any other object throws
            // ClassCastException before the callback is reached.
            @Override
            public void requestSuccess(Object response) {
                this.onSuccess((ResponseBean) response);
            }
        });
    }

    @Override
    public void listComments(String sid, String type, int pageNo, int pageSize, final Callback2<CommentBeanWraper> callback) {
        HashMap<String, String> params = new HashMap<>();
        // sid and type are put as given, so a null argument becomes a null map value, which
        // HashMap accepts.
        params.put("sid", sid);
        params.put("type", type);
        // The ints become strings by concatenation, e.g. pageNo 2 and pageSize 20 are sent as "2"
        // and "20".
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        Observable<CommentBeanWraper> observable = com.ixleria.koocet.api.CommentApi.getService().listComments(getNetworkManager().getRequestMap(params));
        getNetworkManager().requestByRxJava(observable, new ResponseHandler() {
            public void onSuccess(CommentBeanWraper response) {
                callback.onSuccess(response);
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();
            }

            @Override
            public void onRequestError(IxleriaException exception) {
                callback.onError(exception);
            }

            @Override
            public void onRequestPre() {
                callback.onStart();
            }

            // Same cast rule as above: a reply that is not a CommentBeanWraper throws
            // ClassCastException.
            @Override
            public void requestSuccess(Object response) {
                this.onSuccess((CommentBeanWraper) response);
            }
        });
    }

    @Override
    public void removeComment(String sid, String commentId, final Callback2<ResponseBean> callback) {
        HashMap<String, String> params = new HashMap<>();
        // sid comes from the settings and commentId from the caller.
        params.put("sid", App.getInstance().getSettings().getSid());
        params.put("commentId", commentId);
        Observable<ResponseBean> observable = com.ixleria.koocet.api.CommentApi.getService().removeComment(getNetworkManager().getRequestMap(params));
        getNetworkManager().requestByRxJava(observable, new ResponseHandler() {

            public void onSuccess(ResponseBean response) {
                callback.onSuccess(response);
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();
            }

            @Override
            public void onRequestError(IxleriaException exception) {
                callback.onError(exception);
            }

            // onStart fires only when the network manager calls onRequestPre.
            @Override
            public void onRequestPre() {
                callback.onStart();
            }

            @Override
            public void requestSuccess(Object response) {
                this.onSuccess((ResponseBean) response);
            }
        });
    }

    @Override
    public void checkAdviceRead(String sid, final Callback2<AdviceReadCheckBean> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", App.getInstance().getSettings().getSid());
        // checkComment backs this call; its reply is cast to AdviceReadCheckBean in requestSuccess
        // below.
        Observable<AdviceReadCheckBean> observable = com.ixleria.koocet.api.CommentApi.getService().checkComment(getNetworkManager().getRequestMap(params));
        getNetworkManager().requestByRxJava(observable, new ResponseHandler() {

            public void onSuccess(AdviceReadCheckBean response) {
                callback.onSuccess(response);
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();
            }

            @Override
            public void onRequestError(IxleriaException exception) {
                callback.onError(exception);
            }

            @Override
            public void onRequestPre() {
                callback.onStart();
            }

            @Override
            public void requestSuccess(Object response) {
                this.onSuccess((AdviceReadCheckBean) response);
            }
        });
    }
}
