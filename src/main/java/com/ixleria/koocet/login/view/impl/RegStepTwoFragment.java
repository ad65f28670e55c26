/*
 * Runs the registration step that checks the SMS code. Its arguments bring the phone and username
 * from the previous step. Reading them shows a masked phone number and starts a 60-second lock on
 * the resend button, because a code was already requested. The next button validates the code and
 * asks a create-user presenter to make the account, and onUserLoaded then hands the new profile to
 * the host as result 2. The resend button requests another code with business type 2, and errors
 * unlock it.
 */
package com.ixleria.koocet.login.view.impl;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixleria.koocet.bean.UserProfile;
import com.ixleria.koocet.component.logging.LogFacade;
import com.ixleria.koocet.login.KBaseFragment;
import com.ixleria.koocet.login.activity.callback.LoginActivityCallback;
import com.ixleria.koocet.login.presenter.AccountPresenter;
import com.ixleria.koocet.login.presenter.CreateUserPresenter;
import com.ixleria.koocet.login.presenter.impl.AccountPresenterImpl;
import com.ixleria.koocet.login.presenter.impl.CreateUserPresenterImpl;
import com.ixleria.koocet.login.validation.LoginInputValidator;
import com.ixleria.koocet.login.view.StepView;
import com.ixleria.koocet.login.view.UserProfileListener;
import com.mihkoolearn.koocet.R;

import net.ixleria.lib.net.IxleriaException;

public class RegStepTwoFragment extends KBaseFragment implements View.OnClickListener, StepView, UserProfileListener {
    private TextView smsMsgTip;
    private EditText smsCodeInput;
    private Button sendCodeButton;
    private TextView smsWrongTip;
    private Button nextButton;
    private LoginActivityCallback stepListener;

    /**
     * One timer serves the whole fragment and stays bound to the button given on the first
     * startCountDown call.
     */
    private CountDownTimer countDownTimer;
    private AccountPresenter sendRequester;
    private CreateUserPresenter verifyRequester;

    private String phone;
    private String username;
    private String sourceType;
    private String smsCode;

    private void createCountDown(final Button vw, int count, int interval) {
        // The 60, 1 call gives 60000 ms in total with a tick every 990 ms.
        countDownTimer = new CountDownTimer(count * 1000, interval * 1000 - 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 ms lifts a remaining time just under a whole second up to it: 29995 ms
                // shows 30.
                vw.setText((millisUntilFinished + 15) / 1000 + "");
            }

            @Override
            public void onFinish() {
                vw.setEnabled(true);
                vw.setText(getStringOrEmpty(R.string.get_sms_str));
            }
        };
    }

    /**
     * Needs smsMsgTip and sendCodeButton from initView. Because both initArguments and loadData
     * call it, a second call restarts the countdown from 60.
     */
    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            phone = bundle.getString("phone");
            username = bundle.getString("username");
            sourceType = bundle.getString("");
            if (phone != null) {
                // Keeps the first three and last four characters, so 12345678901 becomes
                // 123****8901. The phone must have at least four characters, or substring throws.
                String maskedPhone = phone.substring(0, 3)+"****"+ phone.substring(phone.length() - 4, phone.length());
                smsMsgTip.setText(String.format(getStringOrEmpty(R.string.sms_msg_str), maskedPhone));
                sendCodeButton.setEnabled(false);
                startCountDown(sendCodeButton);
            }
        } else {
            LogFacade.log("", new Object[0]);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_reinput_pwd;
    }

    @Override
    public void initArguments(Bundle bundle) {
        readArguments(bundle);
    }

    /**
     * Cancelling before starting makes a running countdown begin again from the full time.
     */
    public void startCountDown(Button vw) {
        if (countDownTimer == null) {
            createCountDown(vw, 60, 1);
        }
        countDownTimer.cancel();
        vw.setEnabled(false);
        countDownTimer.start();
    }

    /**
     * The countdown is cancelled and the profile passed on only when a listener is set.
     * RegStepThreeFragment reads the profile under the same user key.
     */
    @Override
    public void onUserLoaded(UserProfile userProfile) {
        if (stepListener != null) {
            cancelCountDown(sendCodeButton);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", userProfile);
            stepListener.onResult(2, bundle);
        }
    }

    public void setStepListener(LoginActivityCallback listener) {
        stepListener = listener;
    }


    @Override
    public void onCheckResult(boolean success) {

    }

    @Override
    protected void initView() {
        smsMsgTip = (TextView) rootView.findViewById(R.id.tv_sms_msg);
        smsCodeInput = (EditText) rootView.findViewById(R.id.sms_code_edt);
        sendCodeButton = (Button) rootView.findViewById(R.id.send_code_btn);
        smsWrongTip = (TextView) rootView.findViewById(R.id.sms_wrong_tv);
        nextButton = (Button) rootView.findViewById(R.id.next_step_btn);
        nextButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        smsWrongTip.setVisibility(View.GONE);
    }

    /**
     * Does nothing when no timer exists yet.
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
        readArguments(getArguments());
    }

    @Override
    public void onStepReady() {
        startCountDown(sendCodeButton);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step_btn:
                // Only the SMS code is validated here. Phone, username and the third argument
                // string are sent exactly as read from the arguments.
                smsCode = smsCodeInput.getText().toString();
                if (setTextOrHide(smsWrongTip, LoginInputValidator.validateSmsCode(smsCode))) {
                    break;
                }
                if (verifyRequester == null) {
                    verifyRequester = new CreateUserPresenterImpl();
                    verifyRequester.attach(this, this);
                }
                verifyRequester.createUser(username, phone, sourceType,smsCode);
                break;
            // The resend request does not touch the countdown; only onStepReady restarts the lock.
            case R.id.send_code_btn:
                if (sendRequester == null) {
                    sendRequester = new AccountPresenterImpl();
                    sendRequester.attach(this, this);
                }
                sendRequester.authCode(phone, "2");
                break;
            default:
                break;
        }
    }

    /**
     * Base handling runs first, then the resend button is unlocked so the user can ask for another
     * code.
     */
    @Override
    public void onError(IxleriaException e) {
        super.onError(e);
        cancelCountDown(sendCodeButton);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
