/*
 * Runs the first registration step. A click validates username, password and phone, then asks the
 * presenter whether the username exists. onCheckResult either warns that the name is taken or
 * requests an SMS code for the phone with business type 2. Once the step reports ready,
 * onStepReady hands all three values to the host as result 1.
 */
package com.ixleria.koocet.login.view.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixleria.koocet.login.KBaseFragment;
import com.ixleria.koocet.login.activity.callback.LoginActivityCallback;
import com.ixleria.koocet.login.presenter.AccountPresenter;
import com.ixleria.koocet.login.presenter.impl.AccountPresenterImpl;
import com.ixleria.koocet.login.validation.LoginInputValidator;
import com.ixleria.koocet.login.view.StepView;
import com.ixleria.koocet.utils.ToastUtils;
import com.mihkoolearn.koocet.R;

public class RegStepOneFragment extends KBaseFragment implements View.OnClickListener, StepView {
    private EditText usernameInput;
    private EditText passwordInput;
    private EditText phoneInput;
    private TextView usernameWrongTip;
    private TextView passwordWrongTip;
    private TextView phoneWrongTip;
    private Button nextButton;
    private LoginActivityCallback stepListener;

    /**
     * Created in loadData, so onClick and onCheckResult expect loadData to have run first.
     */
    private AccountPresenter accountRequester;

    /**
     * Captured on each click and read later by the presenter callbacks, so they hold the values
     * from the latest submit.
     */
    private String username;
    private String phone;
    private String password;

    @Override
    protected int getLayoutId() {
        return R.layout.view_input_pwd;
    }

    public void setStepListener(LoginActivityCallback listener) {
        stepListener = listener;
    }

    /**
     * True means the name is already taken and shows a toast saying so. False moves on to
     * requesting the SMS code.
     */
    @Override
    public void onCheckResult(boolean existed) {
        if (existed) {
            ToastUtils.showToast(getContext(), "该用户名已占用");
        } else {
            accountRequester.authCode(phone, "2");
        }
    }

    @Override
    protected void initView() {
        usernameInput = (EditText) rootView.findViewById(R.id.username_input_et);
        passwordInput = (EditText) rootView.findViewById(R.id.pwd_input_et);
        phoneInput = (EditText) rootView.findViewById(R.id.phone_input_et);
        usernameWrongTip = (TextView) rootView.findViewById(R.id.username_wrong_tv);
        passwordWrongTip = (TextView) rootView.findViewById(R.id.pwd_wrong_tv);
        phoneWrongTip = (TextView) rootView.findViewById(R.id.phone_wrong_tv);
        nextButton = (Button) rootView.findViewById(R.id.next_step_btn);
        nextButton.setOnClickListener(this);
        usernameWrongTip.setVisibility(View.GONE);
        passwordWrongTip.setVisibility(View.GONE);
        phoneWrongTip.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        accountRequester = new AccountPresenterImpl();
        accountRequester.attach(this, this);
    }

    /**
     * RegStepTwoFragment reads its arguments under these same phone and username keys. The bundle
     * is built only when a listener is set.
     */
    @Override
    public void onStepReady() {
        if (stepListener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("phone", phone);
            bundle.putString("username", username);
            bundle.putString("", password);
            stepListener.onResult(1, bundle);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step_btn:
                username = usernameInput.getText().toString();
                password = passwordInput.getText().toString();
                phone = phoneInput.getText().toString();
                // The || stops at the first failing field, checking username, then password, then
                // phone. Fields after a failure are not checked and keep their tips.
                if (setTextOrHide(usernameWrongTip, LoginInputValidator.validateUserName(username))
                        || setTextOrHide(passwordWrongTip, LoginInputValidator.validatePassword(password))
                        || setTextOrHide(phoneWrongTip, LoginInputValidator.validatePhone(phone))) {
                    break;
                }
                accountRequester.userNameExist(username);
                break;
            default:
                break;
        }
    }
}
