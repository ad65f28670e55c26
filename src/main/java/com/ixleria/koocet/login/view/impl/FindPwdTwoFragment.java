/*
 * Runs the second step of a password reset. It takes the phone number and SMS code passed on by
 * the first step, has the user type a new password twice, and sends the number, password and code
 * to a reset presenter. A response moves the host to step 2 through the step listener. Errors
 * become toasts without calling the base handling.
 */
package com.ixleria.koocet.login.view.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.component.logging.LogFacade;
import com.ixleria.koocet.login.KBaseFragment;
import com.ixleria.koocet.login.activity.callback.LoginActivityCallback;
import com.ixleria.koocet.login.presenter.ResetPasswordPresenter;
import com.ixleria.koocet.login.presenter.impl.ResetPasswordPresenterImpl;
import com.ixleria.koocet.login.validation.LoginInputValidator;
import com.ixleria.koocet.login.view.RegisterResultView;
import com.ixleria.koocet.utils.ToastUtils;
import com.mihkoolearn.koocet.R;

import net.ixleria.lib.net.IxleriaException;

public class FindPwdTwoFragment extends KBaseFragment implements View.OnClickListener, RegisterResultView {
    private Button nextStepButton;
    private EditText pwdInput;
    private EditText repwdInput;
    private TextView pwdWrongTip;
    private TextView repwdWrongTip;
    private LoginActivityCallback stepListener;

    private ResetPasswordPresenter resetRequester;

    /**
     * Read under the same keys that FindPwdOneFragment.onNextStep writes. They stay null until
     * arguments carrying them are read.
     */
    private String phone;
    private String smsCode;

    /**
     * Called from both initArguments and loadData. A null bundle only logs and keeps any values
     * read earlier.
     */
    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            phone = bundle.getString("phone");
            smsCode = bundle.getString("sms_code");
        } else {
            LogFacade.log("", new Object[0]);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_retriev_two;
    }

    @Override
    public void initArguments(Bundle bundle) {
        readArguments(bundle);
    }

    /**
     * The response body is not read; any response counts as success and advances the host to step
     * 2.
     */
    @Override
    public void onResponse(ResponseBean data) {
        if (stepListener != null) {
            stepListener.onStep(2);
        }
    }

    public void setStepListener(LoginActivityCallback listener) {
        stepListener = listener;
    }

    @Override
    protected void initView() {
        pwdInput = (EditText) rootView.findViewById(R.id.pwd_input_et);
        pwdWrongTip = (TextView) rootView.findViewById(R.id.pwd_wrong_tv);
        repwdInput = (EditText) rootView.findViewById(R.id.repwd_et);
        repwdWrongTip = (TextView) rootView.findViewById(R.id.repwd_wrong_tv);
        nextStepButton = (Button) rootView.findViewById(R.id.next_step_btn);
        nextStepButton.setOnClickListener(this);
        pwdWrongTip.setVisibility(View.GONE);
        repwdWrongTip.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        readArguments(getArguments());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step_btn:
                String password = pwdInput.getText().toString();
                String repassword = repwdInput.getText().toString();
                // The || stops at the first failing field. When the first password is rejected,
                // the second field's tip is not updated.
                if (setTextOrHide(pwdWrongTip, LoginInputValidator.validatePassword(password))
                    || setTextOrHide(repwdWrongTip, LoginInputValidator.validatePassword(repassword))) {
                    break;
                }
                // Equality is tested only after both entries pass the format check. A mismatch
                // reuses the second field's tip.
                if (!password.equals(repassword)) {
                    setTextOrHide(repwdWrongTip, getStringOrEmpty(R.string.repwd_not_equal));
                    break;
                }
                // The presenter is created and attached on the first valid submit and reused after
                // that.
                if (resetRequester == null) {
                    resetRequester = new ResetPasswordPresenterImpl();
                    resetRequester.attach(this, this);
                }
                // Arguments go in the order phone, new password, SMS code.
                resetRequester.resetPassword(phone, password, smsCode);
                break;
            default:break;
        }

    }

    /**
     * Code 9717 shows a fixed message saying the phone number has not been registered, and every
     * other code shows a fixed toast. super.onError is never called here.
     */
    @Override
    public void onError(IxleriaException e) {
        if (e.getCode() == 9717) {
            ToastUtils.showToast(getActivity(), "此手机号未注册过");
        } else if (e.getCode() == 9739) {
            ToastUtils.showToast(getActivity(), "");
        } else {
            ToastUtils.showToast(getActivity(), "");
        }
    }
}
