/*
 * Joins three independent parts on one screen, each with its own presenter attached in onCreate
 * and detached in onDestroy. The password part validates both fields, sends them with the stored
 * sid, and clears them in refresh once the change succeeded. The mobile part starts with one of
 * two first-step fragments, chosen by whether the cached user info has a bound mobile; both lead
 * to MobileBindTwoFragment. The third-party part authorizes through SignIn, asks the presenter to
 * bind or unbind, and queries the binding list again whenever showError signals success.
 */
package com.ixleria.koocet.ui.activity.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixleria.koocet.bean.SnsBindInfo;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.greendao.User;
import com.ixleria.koocet.login.KBaseFragmentActivity;
import com.ixleria.koocet.login.activity.KooLoginActivity;
import com.ixleria.koocet.login.activity.callback.LoginActivityCallback;
import com.ixleria.koocet.login.presenter.SnsBindPresenter;
import com.ixleria.koocet.login.presenter.UpdatePasswordPresenter;
import com.ixleria.koocet.login.presenter.impl.SnsBindPresenterImpl;
import com.ixleria.koocet.login.presenter.impl.UpdatePasswordPresenterImpl;
import com.ixleria.koocet.login.validation.LoginInputValidator;
import com.ixleria.koocet.login.view.RefreshableView;
import com.ixleria.koocet.login.view.SnsBindView;
import com.ixleria.koocet.login.view.impl.MobileBindOneFragment;
import com.ixleria.koocet.login.view.impl.MobileBindTwoFragment;
import com.ixleria.koocet.login.view.impl.MobileUnbindOneFragment;
import com.ixleria.koocet.utils.StringUtils;
import com.ixleria.koocet.utils.ToastUtils;
import com.mihkoolearn.koocet.R;
import com.thirdparty.signin.SignIn;

/**
 * Account security: change the password, bind or change the mobile of the account (the user
 * info that ApiService keeps under "get_user_info_success" tells the bound mobile), and list, bind
 * and unbind the third-party accounts that can log in to it.
 */
public class AccountSecurityActivity extends KBaseFragmentActivity implements LoginActivityCallback, RefreshableView,
        SnsBindView, View.OnClickListener {

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private UpdatePasswordPresenter passwordPresenter;
    private SnsBindPresenter snsPresenter;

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
        findViewById(R.id.sns_bind_btn).setOnClickListener(this);
        findViewById(R.id.sns_unbind_btn).setOnClickListener(this);
        snsPresenter = new SnsBindPresenterImpl();
        snsPresenter.attach(this, this);
        // Queried at start so showSnsBindInfo fills in the bound-accounts text.
        snsPresenter.queryBindSns(KooLoginActivity.SNS_DOMAIN);
        // The cached value is used only when it is a User; anything else, including nothing
        // cached, counts as no bound mobile and shows MobileUnbindOneFragment.
        Object user = App.getInstance().getComponent().get("get_user_info_success");
        String mobile = user instanceof User ? ((User) user).getObj().getBinding_mobile() : null;
        if (StringUtils.isEmpty(mobile)) {
            MobileUnbindOneFragment step = new MobileUnbindOneFragment();
            step.setStepListener(this);
            showStep(step, null);
        } else {
            // The bound mobile is handed to the first step through its arguments.
            Bundle params = new Bundle();
            params.putString("", mobile);
            MobileBindOneFragment step = new MobileBindOneFragment();
            step.setStepListener(this);
            showStep(step, params);
        }
    }

    /**
     * Unlike the login screen's version, no form is hidden; the container just swaps fragments,
     * committed at once.
     */
    private void showStep(Fragment step, Bundle params) {
        step.setArguments(params);
        getSupportFragmentManager().beginTransaction().replace(R.id.step_container, step).commitNow();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sns_bind_btn) {
            SignIn.authorize(this, KooLoginActivity.SNS_DOMAIN, new SignIn.Listener() {
                public void onSignedIn(SignIn.Account account) {
                    snsPresenter.onBindSns(KooLoginActivity.SNS_DOMAIN, account.uid, account.name, account.token);
                }

                public void onCancel() {
                }
            });
            return;
        }
        if (v.getId() == R.id.sns_unbind_btn) {
            // No confirmation is asked; the click goes straight to the presenter.
            snsPresenter.unBindSns(KooLoginActivity.SNS_DOMAIN, null);
            return;
        }
        // Every other registered click is change_pwd_btn, so the password change is the
        // fall-through path.
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        // Both fields go through the same password rule; because of ||, an invalid old password
        // leaves the new-password tip as it was. The two values are never compared with each
        // other.
        if (setTextOrHide((TextView) findViewById(R.id.old_pwd_wrong_tv), LoginInputValidator.validatePassword(oldPassword))
                || setTextOrHide((TextView) findViewById(R.id.new_pwd_wrong_tv), LoginInputValidator.validatePassword(newPassword))) {
            return;
        }
        // The sid is read from settings at click time.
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
        // The step number is ignored and no params are passed, unlike onResult, which forwards the
        // previous step's params.
        showStep(new MobileBindTwoFragment(), null);
    }

    @Override
    public void onResult(int result, Bundle params) {
        showStep(new MobileBindTwoFragment(), params);
    }

    @Override
    public void showSnsBindInfo(SnsBindInfo resp) {
        // A null list shows as an empty string inside the sns_bound text; otherwise the entries
        // are joined with ", ", so two entries a and b read "a, b".
        String bound = resp.getObj() == null ? "" : TextUtils.join(", ", resp.getObj());
        ((TextView) findViewById(R.id.sns_bound_tv)).setText(getString(R.string.sns_bound, bound));
    }

    /** The presenter's signals: null after a bind, "" after an unbind; both list the bindings again. */
    @Override
    public void showError(String message) {
        if (StringUtils.isEmpty(message)) {
            snsPresenter.queryBindSns(KooLoginActivity.SNS_DOMAIN);
        } else {
            ToastUtils.showToast(this, message);
        }
    }

    @Override
    protected void onDestroy() {
        // Both presenters attached in onCreate are detached before the activity is destroyed.
        snsPresenter.detach();
        passwordPresenter.detach();
        super.onDestroy();
    }
}
