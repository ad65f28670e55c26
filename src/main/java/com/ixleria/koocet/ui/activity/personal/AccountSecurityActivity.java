package com.ixleria.koocet.ui.activity.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.greendao.User;
import com.ixleria.koocet.login.KBaseFragmentActivity;
import com.ixleria.koocet.login.activity.callback.LoginActivityCallback;
import com.ixleria.koocet.login.presenter.UpdatePasswordPresenter;
import com.ixleria.koocet.login.presenter.impl.UpdatePasswordPresenterImpl;
import com.ixleria.koocet.login.validation.LoginInputValidator;
import com.ixleria.koocet.login.view.RefreshableView;
import com.ixleria.koocet.login.view.impl.MobileBindOneFragment;
import com.ixleria.koocet.login.view.impl.MobileBindTwoFragment;
import com.ixleria.koocet.login.view.impl.MobileUnbindOneFragment;
import com.ixleria.koocet.utils.StringUtils;
import com.ixleria.koocet.utils.ToastUtils;
import com.mihkoolearn.koocet.R;

/**
 * Account security: change the password, and bind or change the mobile of the account (the user
 * info that ApiService keeps under "get_user_info_success" tells the bound mobile).
 */
public class AccountSecurityActivity extends KBaseFragmentActivity implements LoginActivityCallback, RefreshableView,
        View.OnClickListener {

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private UpdatePasswordPresenter passwordPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_security;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.account_security);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oldPasswordInput = (EditText) findViewById(R.id.old_pwd_et);
        newPasswordInput = (EditText) findViewById(R.id.new_pwd_et);
        findViewById(R.id.change_pwd_btn).setOnClickListener(this);
        passwordPresenter = new UpdatePasswordPresenterImpl();
        passwordPresenter.attach(this, this);
        Object user = App.getInstance().getComponent().get("get_user_info_success");
        String mobile = user instanceof User ? ((User) user).getObj().getBinding_mobile() : null;
        if (StringUtils.isEmpty(mobile)) {
            MobileUnbindOneFragment step = new MobileUnbindOneFragment();
            step.setStepListener(this);
            showStep(step, null);
        } else {
            Bundle params = new Bundle();
            params.putString("", mobile);
            MobileBindOneFragment step = new MobileBindOneFragment();
            step.setStepListener(this);
            showStep(step, params);
        }
    }

    private void showStep(Fragment step, Bundle params) {
        step.setArguments(params);
        getSupportFragmentManager().beginTransaction().replace(R.id.step_container, step).commitNow();
    }

    @Override
    public void onClick(View v) {
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        if (setTextOrHide((TextView) findViewById(R.id.old_pwd_wrong_tv), LoginInputValidator.validatePassword(oldPassword))
                || setTextOrHide((TextView) findViewById(R.id.new_pwd_wrong_tv), LoginInputValidator.validatePassword(newPassword))) {
            return;
        }
        passwordPresenter.updatePwd(App.getInstance().getSettings().getSid(), oldPassword, newPassword);
    }

    @Override
    public void refresh() {
        oldPasswordInput.setText("");
        newPasswordInput.setText("");
        ToastUtils.showToast(this, getString(R.string.password_changed));
    }

    /** Both the change of a bound mobile and a first binding go on to the new mobile and its code. */
    @Override
    public void onStep(int step) {
        showStep(new MobileBindTwoFragment(), null);
    }

    @Override
    public void onResult(int result, Bundle params) {
        showStep(new MobileBindTwoFragment(), params);
    }

    @Override
    protected void onDestroy() {
        passwordPresenter.detach();
        super.onDestroy();
    }
}
