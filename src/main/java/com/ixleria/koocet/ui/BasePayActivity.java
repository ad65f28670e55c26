/*
 * Adds Alipay and WeChat payment to the base screen. A subclass passes the order info to
 * payByAlipay or payByWechat, which copy its fields into the pay library's config and hand it to a
 * new PayManager. Both callbacks set RESULT_OK and finish on success and show the pay-failed
 * dialog on failure. Apart from these, onActivityResult reads a "pay_result" extra for
 * payRequestCode and only logs what it finds.
 */
package com.ixleria.koocet.ui;

import android.content.Intent;
import android.view.View;

import com.ixleria.koocet.bean.PayOrderInfo;
import com.ixleria.koocet.component.logging.LogFacade;
import com.ixleria.koocet.ui.activity.selfstudy.SelfStudyLockedActivity;
import com.ixleria.koocet.utils.ToastUtils;
import com.ixleria.koocet.widget.KooCetDialog;
import com.mihkoolearn.koocet.R;

import net.ixleria.lib.pay.PayManager;
import net.ixleria.lib.pay.alipay.AlipayConfig;
import net.ixleria.lib.pay.callback.PayCallback;
import net.ixleria.lib.pay.wxpay.WxpayConfigs;

/**
 * 基类 Activity
 */
public abstract class BasePayActivity extends BaseFragmentActivity  {

    //微信支付
    protected final int payTypeWechat = 2;

    //支付宝支付
    protected final int payTypeAlipay = 1;

    //单选
    protected final int defaultMode = 1;
    //多选
    protected final int secondaryMode = 2;

    /** The last payment's manager: it keeps the callback, which WeChat's answer reaches only weakly, while the screen lives. */
    private PayManager payManager;


    /**
     * Returns quietly when the order carries no Alipay part, so no callback runs and the screen
     * stays open.
     */
    protected void payByAlipay(PayOrderInfo payOrderInfo) {
        PayOrderInfo.ObjBean.AlipayVoBean aliPayVo = payOrderInfo.getObj().getAlipayVo();
        if (aliPayVo == null)
            return;
        payManager = new PayManager(this);
        payManager.setCallback(new PayCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.showToast(BasePayActivity.this, "支付宝支付成功");
                // The result is set before finish so the calling screen sees RESULT_OK in its own
                // onActivityResult.
                setResult(RESULT_OK, new Intent(BasePayActivity.this, SelfStudyLockedActivity.class));
                finish();
            }

            @Override
            public void onFailure(String errors) {
                // An Alipay failure is logged and then reported twice to the user, once as the
                // dialog and once as a toast of the error text.
                LogFacade.warn("payFail----",errors);
                showFailDialog();
                ToastUtils.showToast(BasePayActivity.this, errors);
            }
        });
        AlipayConfig alipayConfig = new AlipayConfig();
        alipayConfig.setBody(aliPayVo.getAli_body());
        alipayConfig.setInputCharset(aliPayVo.getAli_input_charset());
        alipayConfig.setNotifyUrl(aliPayVo.getAli_notify_url());
        alipayConfig.setOutTradeNo(aliPayVo.getAli_notify_url());
        alipayConfig.setSignature(aliPayVo.getAli_sign());
        alipayConfig.setOrderNo(aliPayVo.getAli_out_trade_no());
        alipayConfig.setPartner(aliPayVo.getAli_partner());
        alipayConfig.setPaymentType(aliPayVo.getAli_payment_type());
        alipayConfig.setSellerId(aliPayVo.getAli_seller_id());
        alipayConfig.setService(aliPayVo.getAli_service());
        alipayConfig.setAmount(aliPayVo.getAli_sign_type());
        alipayConfig.setSubject(aliPayVo.getAli_subject());
        alipayConfig.setTotalFee(aliPayVo.getAli_total_fee());
        payManager.pay(alipayConfig);
    }

    /**
     * Expects getObj().getWeixinpayVo() to be present, since each field is read from it; the
     * config is filled before the manager is created.
     */
    protected void payByWechat(PayOrderInfo payOrderInfo) {
        WxpayConfigs wxpayConfigs = new WxpayConfigs();
        wxpayConfigs.setAppId(payOrderInfo.getObj().getWeixinpayVo().getAppid());
        wxpayConfigs.setNonceStr(payOrderInfo.getObj().getWeixinpayVo().getNoncestr());
        wxpayConfigs.setPackageValue(payOrderInfo.getObj().getWeixinpayVo().getPackag());
        wxpayConfigs.setPartnerId(payOrderInfo.getObj().getWeixinpayVo().getPartnerid());
        wxpayConfigs.setSign(payOrderInfo.getObj().getWeixinpayVo().getSign());
        wxpayConfigs.setTimeStamp(payOrderInfo.getObj().getWeixinpayVo().getTimestamp());
        wxpayConfigs.setPrepayId(payOrderInfo.getObj().getWeixinpayVo().getPrepayid());
        payManager = new PayManager(this);
        payManager.setCallback(new PayCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.showToast(BasePayActivity.this, "微信支付成功");
                setResult(RESULT_OK, new Intent(BasePayActivity.this, SelfStudyLockedActivity.class));
                finish();
            }

            @Override
            public void onFailure(String errors) {
                // A WeChat failure shows only the dialog, with no toast and no log.
                showFailDialog();
            }
        });
        payManager.pay(wxpayConfigs);
    }





    /**
     * Builds a new dialog on each call from the pay-failed layout, binding its confirm and close
     * buttons by id.
     */
    private void showFailDialog() {
        new KooCetDialog.Builder().setLayoutId(R.layout.dialog_pay_failed).setConfirmId(R.id.confirmBtn).setCloseId(R.id.close).setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).builder(this).show();
    }


    //请求码，区分请求的类型
    protected final int payRequestCode = 10;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only payRequestCode is handled here; results for any other request code go only to
        // super.
        if (requestCode == payRequestCode) {
            if (intent == null) {
                //未返回结果
                LogFacade.log("");
            } else {
                //获得支付的结果
                String result = intent.getExtras().getString("pay_result");
                // Values are compared ignoring case, so "SUCCESS" also takes the success branch; a
                // value other than the three is ignored.
                if (result.equalsIgnoreCase("success")) {
                    //支付成功
                    LogFacade.log("");
                } else if (result.equalsIgnoreCase("fail")) {
                    //支付失败
                    LogFacade.log("");
                } else if (result.equalsIgnoreCase("cancel")) {
                    //支付取消
                    LogFacade.log("");
                }
            }
        }
    }










}
