/*
 * Runs the first screen of a phone and SMS code check: the user types a phone number, asks for a
 * code, then submits number and code together. onClick validates the input and hands the work to
 * two presenters that are made on first use; their results come back through onStepReady,
 * onNextStep and onError. One CountDownTimer, shared by startCountDown and cancelCountDown, locks
 * the code button for 60 seconds after a code is sent. onNextStep passes phone and code to the
 * host through the step listener, and getBizType lets subclasses change the type sent with both
 * requests.
 */
package com.ixleria.koocet.login.view.impl;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixleria.koocet.login.KBaseFragment;
import com.ixleria.koocet.login.activity.callback.LoginActivityCallback;
import com.ixleria.koocet.login.presenter.AccountPresenter;
import com.ixleria.koocet.login.presenter.VerifyCodePresenter;
import com.ixleria.koocet.login.presenter.impl.AccountPresenterImpl;
import com.ixleria.koocet.login.presenter.impl.VerifyCodePresenterImpl;
import com.ixleria.koocet.login.validation.LoginInputValidator;
import com.ixleria.koocet.login.view.SmsStepView;
import com.ixleria.koocet.utils.ToastUtils;
import com.mihkoolearn.koocet.R;

import net.ixleria.lib.net.IxleriaException;

public class FindPwdOneFragment extends KBaseFragment implements View.OnClickListener, SmsStepView{

    protected EditText phoneInput;
    private Button getCodeButton;
    private Button nextStepButton;
    protected EditText smsInput;
    protected TextView phoneWrongTip;
    protected TextView smsWrongTip;
    private LoginActivityCallback stepListener;

    /**
     * Created on the first startCountDown call and then reused, so it stays bound to the button
     * passed that first time.
     */
    private CountDownTimer countDownTimer;
    private AccountPresenter smsRequester;
    private VerifyCodePresenter registerRequester;

    /**
     * Filled from the inputs on each click and read back by onNextStep; subclasses read and write
     * them directly.
     */
    protected String phone;
    protected String smsCode;

    private void createCountDown(final Button vw, int count, int interval) {
        // The 60, 1 call gives 60000 ms in total with a tick every 990 ms.
        countDownTimer = new CountDownTimer(count * 1000, interval * 1000 - 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 ms before the integer division lifts a remaining time just under a
                // whole second to that second: 59990 shows 60 and 58995 shows 59.
                vw.setText((millisUntilFinished + 15) / 1000 + "");
            }

            @Override
            public void onFinish() {
                vw.setEnabled(true);
                vw.setText(getStringOrEmpty(R.string.get_sms_str));
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_retriev_one;
    }

    /**
     * Cancelling before starting makes a running countdown begin again from the full 60 seconds.
     * The button stays disabled until onFinish or cancelCountDown runs.
     */
    public void startCountDown(Button vw) {
        if (countDownTimer == null) {
            createCountDown(vw, 60, 1);
        }
        countDownTimer.cancel();
        vw.setEnabled(false);
        countDownTimer.start();
    }

    public void setStepListener(LoginActivityCallback listener) {
        stepListener = listener;
    }

    @Override
    public void onCheckResult(boolean success) {

    }

    @Override
    protected void initView() {
        phoneInput = (EditText) rootView.findViewById(R.id.phone_input_et);
        phoneWrongTip = (TextView) rootView.findViewById(R.id.phone_wrong_tv);
        smsInput = (EditText) rootView.findViewById(R.id.sms_input_et);
        smsWrongTip = (TextView) rootView.findViewById(R.id.sms_wrong_tv);
        getCodeButton = (Button) rootView.findViewById(R.id.get_code_btn);
        nextStepButton = (Button) rootView.findViewById(R.id.next_step_btn);
        getCodeButton.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        smsWrongTip.setVisibility(View.GONE);
        phoneWrongTip.setVisibility(View.GONE);
    }

    /**
     * Does nothing when no countdown has ever been created, so the button is left as it is.
     */
    public void cancelCountDown(Button vw) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            vw.setEnabled(true);
            vw.setText(getStringOrEmpty(R.string.get_sms_str));
        }
    }

    @Override
    protected void loadData() {

    }

    /**
     * FindPwdTwoFragment reads its arguments under these same phone and sms_code keys. When no
     * listener is set, result 1 is skipped.
     */
    @Override
    public void onNextStep() {
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putString("sms_code", smsCode);
        if (stepListener != null) {
            stepListener.onResult(1, bundle);
        }
    }

    /**
     * The button is locked here rather than in onClick, so a code request that never reaches
     * onStepReady leaves the button usable.
     */
    @Override
    public void onStepReady() {
        startCountDown(getCodeButton);
    }

    /**
     * This class returns an empty value and MobileBindTwoFragment returns 3. The value is sent
     * with both verifyCode and authCode.
     */
    protected String getBizType() {
        return "";
    }

    @Override
    public void onClick(View v) {
        // Each validation result goes through setTextOrHide, and a true return ends the click. A
        // failed phone check therefore stops before the code is read or any request is sent.
        switch (v.getId()) {
            case R.id.next_step_btn:
                phone = phoneInput.getText().toString();
                if (setTextOrHide(phoneWrongTip, LoginInputValidator.validatePhone(phone))) {
                    break;
                }
                smsCode = smsInput.getText().toString();
                if (setTextOrHide(smsWrongTip, LoginInputValidator.validateSmsCode(smsCode))) {
                    break;
                }
                // Presenters are made and attached on first use, with this fragment in both roles,
                // and are reused on later clicks.
                if (registerRequester == null) {
                    registerRequester = new VerifyCodePresenterImpl();
                    registerRequester.attach(this, this);
                }
                registerRequester.verifyCode(phone, smsCode, getBizType());
                break;
            case R.id.get_code_btn:
                phone = phoneInput.getText().toString();
                if (setTextOrHide(phoneWrongTip, LoginInputValidator.validatePhone(phone))) {
                    break;
                }
                if (smsRequester == null) {
                    smsRequester = new AccountPresenterImpl();
                    smsRequester.attach(this, this);
                }
                smsRequester.authCode(phone, getBizType());
                break;
            default:break;
        }
    }


    /**
     * Cancelling the countdown first stops its callbacks from touching the button after teardown.
     * The code presenter is then detached.
     */
    @Override
    public void onDestroy() {
        cancelCountDown(getCodeButton);
        if (smsRequester != null) {
            smsRequester.detach();
        }
        super.onDestroy();
    }

    /**
     * Code 9724 only shows a toast and leaves the countdown running. Any other code unlocks the
     * code button and falls back to the base handling.
     */
    @Override
    public void onError(IxleriaException e) {
        if (e.getCode() == 9724) {
            ToastUtils.showToast(getContext(), "");
        } else {
            cancelCountDown(getCodeButton);
            super.onError(e);
        }
    }
}
