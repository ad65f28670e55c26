/*
 * Adapts the network library's RequestListener so that callers override only requestSuccess for
 * good responses. The other callbacks do nothing by default.
 */
package com.ixleria.koocet.account;

import com.ixleria.koocet.bean.ResponseBean;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.RequestListener;

/**
 * The listener of an API request: a response whose code is not ResponseBean.SUCCESS reaches
 * onRequestError as an IxleriaException with the server's code and message, any other response
 * reaches requestSuccess.
 */
public abstract class ResponseHandler<T> implements RequestListener<T> {

    public abstract void requestSuccess(T response);

    @Override
    public void onRequestSuccess(T response) {
        // Only ResponseBean responses are checked. Any other type, and a null response, goes
        // straight to requestSuccess.
        if (response instanceof ResponseBean && ((ResponseBean) response).getCode() != ResponseBean.SUCCESS) {
            ResponseBean bean = (ResponseBean) response;
            onRequestError(new IxleriaException(bean.getCode(), bean.getMessage()));
        } else {
            requestSuccess(response);
        }
    }

    /**
     * Empty by default, so unless a subclass overrides it, the server errors turned into
     * exceptions above are dropped silently.
     */
    @Override
    public void onRequestError(IxleriaException e) {
    }

    @Override
    public void onRequestComplete() {
    }

    @Override
    public void onRequestPre() {
    }
}
