package net.ixleria.lib.pay.callback;

/**
 * 支付回调
 */
public interface PayCallback {
    /**
     * 支付成功
     */
    void onSuccess();

    /**
     * 支付失败
     *
     * @param errorText 错误信息
     */
    void onFailure(String errorText);
}
