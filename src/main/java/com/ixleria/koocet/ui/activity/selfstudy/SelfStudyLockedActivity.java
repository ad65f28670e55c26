/*
 * Sells the locked content. showGoods fills a single-choice list, and the id of the chosen goods
 * feeds three flows. Paying runs createOrder; showOrder then calls createPayOrder, and
 * showPayOrder hands the result to BasePayActivity's Alipay or WeChat payment according to the
 * stored payType. A coupon code goes through payOrder and, on onPaid, opens SelfStudyActivity; a
 * trial with time left does the same. Errors appear on the coupon dialog while it is open, and as
 * a toast otherwise.
 */
package com.ixleria.koocet.ui.activity.selfstudy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleria.koocet.bean.GoodsInfo;
import com.ixleria.koocet.bean.OrderInfo;
import com.ixleria.koocet.bean.PayOrderInfo;
import com.ixleria.koocet.bean.StartTrailInfo;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.ui.BasePayActivity;
import com.ixleria.koocet.ui.presenter.impl.OrderPresenterImpl;
import com.ixleria.koocet.ui.presenter.impl.PayOrderPresenterImpl;
import com.ixleria.koocet.ui.presenter.impl.TrialPresenterImpl;
import com.ixleria.koocet.ui.view.GoodsOrderCallback;
import com.ixleria.koocet.ui.view.PayOrderCallback;
import com.ixleria.koocet.ui.view.StartTrailCallback;
import com.ixleria.koocet.widget.KooCetCodeDialog;
import com.mihkoolearn.koocet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The locked self-study content: its goods, an order paid through Alipay or WeChat, a coupon code,
 * or a trial; paid (or in trial) it opens the self-study screen.
 */
public class SelfStudyLockedActivity extends BasePayActivity implements GoodsOrderCallback, PayOrderCallback,
        StartTrailCallback, View.OnClickListener {

    private final OrderPresenterImpl orderPresenter = new OrderPresenterImpl();
    private final PayOrderPresenterImpl payPresenter = new PayOrderPresenterImpl();
    private final TrialPresenterImpl trialPresenter = new TrialPresenterImpl();
    /**
     * The list starts empty rather than null, so chosenGoodsId already works before the goods have
     * loaded.
     */
    private List<GoodsInfo.GoodsBean> goods = new ArrayList<>();
    private ListView goodsList;
    /**
     * Holds the pay method across the two server round trips between the tap and showPayOrder. The
     * most recent tap wins.
     */
    private int payType;
    /**
     * The dialog is null until the coupon button is first tapped, which is why onError checks it.
     */
    private KooCetCodeDialog couponDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_self_study_locked;
    }

    @Override
    public String getTitleName() {
        return getString(R.string.self_study);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goodsList = (ListView) findViewById(R.id.goods_list);
        // Single-choice mode lets getCheckedItemPosition report the selected goods.
        goodsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        findViewById(R.id.alipay_btn).setOnClickListener(this);
        findViewById(R.id.wxpay_btn).setOnClickListener(this);
        findViewById(R.id.coupon_btn).setOnClickListener(this);
        findViewById(R.id.trial_btn).setOnClickListener(this);
        orderPresenter.attach(this, this);
        payPresenter.attach(this, this);
        trialPresenter.attach(this, this);
        // Only the goods load up front. Orders, pay orders and trials wait for a tap.
        orderPresenter.loadGoods(App.getInstance().getSettings().getSid(), cetType());
    }

    private String cetType() {
        return App.getInstance().getSettings().getCetType() + "";
    }

    private String chosenGoodsId() {
        int position = goodsList.getCheckedItemPosition();
        // An empty list gives "". If no row is checked (position -1), the first goods is used. For
        // example, with three goods and row 2 checked, the id of the third goods is returned.
        return goods.isEmpty() ? "" : goods.get(position < 0 ? 0 : position).getGoodsId() + "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alipay_btn:
            case R.id.wxpay_btn:
                // The constants come from BasePayActivity. The choice is read again in
                // showPayOrder.
                payType = v.getId() == R.id.alipay_btn ? payTypeAlipay : payTypeWechat;
                orderPresenter.createOrder(App.getInstance().getSettings().getSid(), cetType(), chosenGoodsId());
                break;
            case R.id.coupon_btn:
                // A new dialog is built on every tap and replaces the field, so onPaid and onError
                // act on the most recent dialog.
                couponDialog = new KooCetCodeDialog.Builder().setLayoutId(R.layout.dialog_coupon)
                        .setEditId(R.id.coupon_et).setConfirmId(R.id.confirmBtn).setCloseId(R.id.close)
                        .setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The code is taken from the tag of the clicked view as a String.
                                // The goods id is read when the user confirms, not when the dialog
                                // opened.
                                orderPresenter.payOrder(App.getInstance().getSettings().getSid(), cetType(),
                                        chosenGoodsId(), (String) view.getTag());
                            }
                        }).builder(this);
                couponDialog.show();
                break;
            case R.id.trial_btn:
                trialPresenter.loadTrial(chosenGoodsId());
                break;
            default:
                break;
        }
    }

    @Override
    public void showGoods(GoodsInfo goodsInfo) {
        // A null obj gives an empty list and therefore an empty adapter.
        goods = goodsInfo.getObj() == null ? new ArrayList<GoodsInfo.GoodsBean>() : goodsInfo.getObj();
        List<String> names = new ArrayList<>();
        for (GoodsInfo.GoodsBean bean : goods) {
            // Each row shows the name and the price, two spaces apart. For example, name A and
            // price 99 show as "A  ¥99".
            names.add(bean.getName() + "  ¥" + bean.getPrice());
        }
        goodsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        if (!goods.isEmpty()) {
            // The first goods is checked by default, so a pay tap without a choice buys it.
            goodsList.setItemChecked(0, true);
        }
    }

    @Override
    public void showOrder(OrderInfo order) {
        ((TextView) findViewById(R.id.order_tv)).setText(order.getObj().getOrderId());
        // The order id is shown on screen first, then sent with payType as a string.
        payPresenter.createPayOrder(App.getInstance().getSettings().getSid(), cetType(), order.getObj().getOrderId(), payType + "");
    }

    @Override
    public void showPayOrder(PayOrderInfo payOrder) {
        // Any type other than Alipay goes to payByWechat.
        if (payType == payTypeAlipay) {
            payByAlipay(payOrder);
        } else {
            payByWechat(payOrder);
        }
    }

    /** A coupon code paid for the goods. */
    @Override
    public void onPaid() {
        // The coupon dialog is closed before this screen gives way to the self-study screen.
        couponDialog.dismiss();
        openSelfStudy();
    }

    @Override
    public void onError(net.ixleria.lib.net.IxleriaException e) {
        // The base class handles the error first. The dialog check then decides where it is shown.
        super.onError(e);
        // While the coupon dialog is open, any error, not only a coupon error, marks the code as
        // wrong, and no toast appears.
        if (couponDialog != null && couponDialog.isShowing()) {
            couponDialog.setErrorCode(true);
        } else if (e != null && e.getMessage() != null) {
            showToast(e.getMessage());
        }
    }

    @Override
    public void onTrialStarted(StartTrailInfo startTrailInfo) {
        // Only a time left above zero opens the course. Zero or less shows the trial-over toast.
        if (startTrailInfo.getObj().getLeftTime() > 0) {
            openSelfStudy();
        } else {
            showToast(R.string.trial_over);
        }
    }

    private void openSelfStudy() {
        // This screen's extras pass on unchanged. finish removes the locked screen from the back
        // stack, so Back does not return to it.
        startActivity(new Intent(this, SelfStudyActivity.class).putExtras(getIntent()));
        finish();
    }

    @Override
    protected void onDestroy() {
        orderPresenter.detach();
        payPresenter.detach();
        trialPresenter.detach();
        super.onDestroy();
    }
}
