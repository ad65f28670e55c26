/*
 * Adapts a Retrofit callback to a RequestListener. A response with a body goes to
 * onRequestSuccess, while a missing body or a transport failure goes to onRequestError. Each path
 * ends with onRequestComplete.
 */
package net.ixleria.lib.net;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * retrofit回调
 *
 * @param <M>
 */
public abstract class ListenerCallback<M> implements Callback<M> {
    /**
     * 接口请求listener,用于处理回调
     */
    private RequestListener listener;

    /**
     * @param listener {@link RequestListener}：请求回调
     */
    public ListenerCallback(RequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<M> call, Throwable throwable) {
        if (listener != null) {
            listener.onRequestError(new IxleriaException(throwable));
            listener.onRequestComplete();
        }
    }

    @Override
    public void onResponse(Call<M> call, Response<M> response) {
        M data = response.body();
        if (listener != null) {
            if (data == null) {
                // A null body, as Retrofit gives for error responses, goes through onFailure. The
                // listener therefore gets the response message wrapped twice: the outer
                // exception's detail is the inner exception's toString().
                onFailure(call, new IxleriaException(response.message()));
            } else {
                listener.onRequestSuccess(data);
                listener.onRequestComplete();
            }
        }
    }
}
