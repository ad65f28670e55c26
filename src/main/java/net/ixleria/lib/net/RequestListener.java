package net.ixleria.lib.net;

/**
 * 请求回调
 *
 * @param <M>
 */
public interface RequestListener<M> {
    /**
     * 请求成功
     *
     * @param m 泛型
     */
    void onRequestSuccess(M m);

    /**
     * 请求错误
     *
     * @param msg 错误类型
     */
    void onRequestError(IxleriaException msg);

    /**
     * 请求结束
     */
    void onRequestComplete();

    /**
     * 请求开始
     */
    void onRequestPre();
}
