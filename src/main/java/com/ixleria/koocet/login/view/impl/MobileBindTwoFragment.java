/*
 * Reuses the first password-recovery screen's inputs, code button and countdown to bind a phone
 * number, and sends its code requests with business type 3. Only the next-step action changes: it
 * validates phone and code, then asks a bind presenter to update the bound number using the
 * session id from the app settings. When binding finishes, onBindComplete asks ApiService to fetch
 * user info and closes the hosting activity.
 */
package com.ixleria.koocet.login.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.logging.LogFacade;
import com.ixleria.koocet.login.presenter.BindMobilePresenter;
import com.ixleria.koocet.login.presenter.impl.BindMobilePresenterImpl;
import com.ixleria.koocet.login.validation.LoginInputValidator;
import com.ixleria.koocet.login.view.BindCompleteListener;
import com.ixleria.koocet.service.ApiService;
import com.ixleria.koocet.utils.StringUtils;
import com.mihkoolearn.koocet.R;

public class MobileBindTwoFragment extends FindPwdOneFragment implements BindCompleteListener{
    private BindMobilePresenter bindRequester;
    /**
     * Starts empty and stays empty when no argument supplies it. onClick then fills it with the
     * typed phone.
     */
    private String bindPhone = "";

    private void readArguments(Bundle bundle) {
        if (bundle != null && bundle.getString("") != null) {
            bindPhone = bundle.getString("");
        } else {
            LogFacade.log("", new Object[0]);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_bind_two;
    }

    @Override
    public void initArguments(Bundle bundle) {
        readArguments(bundle);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void loadData() {
        readArguments(getArguments());
    }

    /**
     * getContext() must be an Activity for the cast before finish to hold.
     */
    @Override
    public void onBindComplete() {
        Intent intent = new Intent(getContext(), ApiService.class);
        intent.putExtra("get_user_info", "");
        getContext().startService(intent);
        if (getContext() != null) {
            ((Activity)getContext()).finish();
        }
    }

    @Override
    protected String getBizType() {
        return "3";
    }

    @Override
    public void onClick(View v) {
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
                if (bindRequester == null) {
                    bindRequester = new BindMobilePresenterImpl();
                    bindRequester.attach(this, this);
                }
                // When no number came from the arguments, the typed phone is sent as both phone
                // values of updateBindMobile.
                if (StringUtils.isEmpty(bindPhone)) {
                    bindPhone = phone;
                }
                bindRequester.updateBindMobile(App.getInstance().getSettings().getSid(), phone, bindPhone, smsCode);
                break;
            // Other buttons, including the code button, go to the inherited handler, which sends
            // the code request with type 3.
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * The bind presenter is detached here. The base onDestroy then stops the countdown and
     * detaches the code presenter.
     */
    @Override
    public void onDestroy() {
        if (bindRequester != null) {
            bindRequester.detach();
        }
        super.onDestroy();
    }
}
