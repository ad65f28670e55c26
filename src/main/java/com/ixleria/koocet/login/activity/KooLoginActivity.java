/*
 * Hosts the login form (password and third-party) and, when started on itself with a flow extra,
 * the step fragments of registration or password recovery instead. onCreate reads the flow once
 * into a field. The step callbacks onStep and onResult use that field to pick the next fragment,
 * and showStep hides the form and swaps the single step container. Every successful login ends in
 * onUserLoaded: from the presenter, from the sign-in callback, or from a registration returned
 * through onActivityResult. It stores sid, user id and name in the app settings and closes the
 * screen, opening HomeActivity only when no caller waits for a result.
 */
package com.ixleria.koocet.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixleria.koocet.bean.UserProfile;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.login.KBaseFragmentActivity;
import com.ixleria.koocet.login.activity.callback.LoginActivityCallback;
import com.ixleria.koocet.login.presenter.LoginPresenter;
import com.ixleria.koocet.login.presenter.impl.LoginPresenterImpl;
import com.ixleria.koocet.login.validation.LoginInputValidator;
import com.ixleria.koocet.login.view.UserProfileView;
import com.ixleria.koocet.login.view.impl.FindPwdOneFragment;
import com.ixleria.koocet.login.view.impl.FindPwdThreeFragment;
import com.ixleria.koocet.login.view.impl.FindPwdTwoFragment;
import com.ixleria.koocet.login.view.impl.RegStepOneFragment;
import com.ixleria.koocet.login.view.impl.RegStepThreeFragment;
import com.ixleria.koocet.login.view.impl.RegStepTwoFragment;
import com.ixleria.koocet.ui.HomeActivity;
import com.ixleria.koocet.utils.AppPreferences;
import com.ixleria.koocet.utils.ToastUtils;
import com.mihkoolearn.koocet.R;
import com.thirdparty.signin.SignIn;

/**
 * The login screen. Started with the extra "flow" set to "register" or "find_password" it walks
 * that flow's step fragments instead; a finished registration comes back with result 4353 and the
 * new user, who is then logged in.
 */
public class KooLoginActivity extends KBaseFragmentActivity implements UserProfileView, LoginActivityCallback,
        View.OnClickListener {

    /**
     * Extra key and its two recognised values; any other value, or no extra at all, leaves the
     * plain login form showing with no step fragment.
     */
    public static final String FLOW = "flow";
    public static final String FLOW_REGISTER = "register";
    public static final String FLOW_FIND_PASSWORD = "find_password";
    /**
     * The registration launched from this screen carries REQUEST_REGISTER, and onActivityResult
     * accepts a user only when that request comes back with RESULT_REGISTERED, not RESULT_OK.
     */
    private static final int REQUEST_REGISTER = 1;
    private static final int RESULT_REGISTERED = 4353;
    /** The third-party domain whose accounts can log in and be bound. */
    public static final String SNS_DOMAIN = "qq";

    private EditText accountInput;
    private EditText passwordInput;
    private TextView accountWrongTip;
    private TextView passwordWrongTip;
    private LoginPresenter loginPresenter;
    private String flow;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public String getTitleText() {
        // Same three-way choice as onCreate: register, then find_password, otherwise the login
        // title; a missing extra is null and so gives the login title.
        return getString(FLOW_REGISTER.equals(getIntent().getStringExtra(FLOW)) ? R.string.register
                : FLOW_FIND_PASSWORD.equals(getIntent().getStringExtra(FLOW)) ? R.string.find_password : R.string.login);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once; onStep and onResult branch on this field, so an instance never switches flow
        // while it lives.
        flow = getIntent().getStringExtra(FLOW);
        accountInput = (EditText) findViewById(R.id.account_input_et);
        passwordInput = (EditText) findViewById(R.id.login_pwd_et);
        accountWrongTip = (TextView) findViewById(R.id.account_wrong_tv);
        passwordWrongTip = (TextView) findViewById(R.id.login_pwd_wrong_tv);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.sns_login_btn).setOnClickListener(this);
        findViewById(R.id.register_tv).setOnClickListener(this);
        findViewById(R.id.find_pwd_tv).setOnClickListener(this);
        loginPresenter = new LoginPresenterImpl();
        // Attached with this activity in both roles before any button can trigger login() or
        // loginBySns().
        loginPresenter.attach(this, this);
        // Only the first step of each flow is made here; registering this activity as step
        // listener is what lets the steps report back through onStep and onResult.
        if (FLOW_REGISTER.equals(flow)) {
            RegStepOneFragment step = new RegStepOneFragment();
            step.setStepListener(this);
            showStep(step, null);
        } else if (FLOW_FIND_PASSWORD.equals(flow)) {
            FindPwdOneFragment step = new FindPwdOneFragment();
            step.setStepListener(this);
            showStep(step, null);
        }
    }

    /**
     * replace keeps exactly one step fragment in step_container, and commitNow attaches it before
     * this returns; params is null for every first step.
     */
    private void showStep(Fragment step, Bundle params) {
        findViewById(R.id.login_form).setVisibility(View.GONE);
        step.setArguments(params);
        getSupportFragmentManager().beginTransaction().replace(R.id.step_container, step).commitNow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                // A true result from setTextOrHide stops the login; with ||, a failing account
                // check skips the password check, so the password tip keeps whatever state it had.
                if (setTextOrHide(accountWrongTip, LoginInputValidator.validateLoginUser(getAccountName()))
                        || setTextOrHide(passwordWrongTip, LoginInputValidator.validatePassword(getAccountEmail()))) {
                    break;
                }
                loginPresenter.login();
                break;
            case R.id.sns_login_btn:
                // Third-party login: the uid, name and token of the authorized account go straight
                // to the presenter, and cancelling only shows a toast.
                SignIn.authorize(this, SNS_DOMAIN, new SignIn.Listener() {
                    public void onSignedIn(SignIn.Account account) {
                        loginPresenter.loginBySns(SNS_DOMAIN, account.uid, account.name, account.token);
                    }

                    public void onCancel() {
                        ToastUtils.showToast(KooLoginActivity.this, getString(R.string.sns_cancelled));
                    }
                });
                break;
            case R.id.register_tv:
                // Opens a second instance of this activity in register mode and waits for its
                // result; find-password below is started without a result, so a recovered password
                // never logs the user in from here.
                startActivityForResult(new Intent(this, KooLoginActivity.class).putExtra(FLOW, FLOW_REGISTER), REQUEST_REGISTER);
                break;
            case R.id.find_pwd_tv:
                startActivity(new Intent(this, KooLoginActivity.class).putExtra(FLOW, FLOW_FIND_PASSWORD));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a registration instance that finished with 4353 and sent data back is taken; its
        // "user" extra is passed on as the new user.
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_REGISTERED && data != null) {
            onUserLoaded((UserProfile) data.getSerializableExtra("user"));
        }
    }

    /**
     * Keeps the session in the settings and leaves the login screen.
     */
    @Override
    public void onUserLoaded(UserProfile userProfile) {
        AppPreferences settings = App.getInstance().getSettings();
        settings.setSid(userProfile.getSid());
        settings.setUserId(String.valueOf(userProfile.getUserId()));
        settings.setUsername(userProfile.getUserName());
        // getCallingActivity is null when this screen was not started for a result, as in the
        // find-password instance or a direct launch, and then HomeActivity has to be opened. When
        // HomeActivity asked for the login, the RESULT_OK below makes it show its tabs instead.
        if (getCallingActivity() == null) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public String getAccountName() {
        // Trimmed, unlike the password in getAccountEmail, so leading or trailing spaces never
        // count in the account.
        return accountInput.getText().toString().trim();
    }

    /**
     * The second credential of the login form, which LoginPresenterImpl sends as the password.
     */
    @Override
    public String getAccountEmail() {
        return passwordInput.getText().toString();
    }

    @Override
    public void onStep(int step) {
        // Only the find-password flow uses onStep, and only for step 2; the third fragment gets
        // neither listener nor arguments.
        if (FLOW_FIND_PASSWORD.equals(flow) && step == 2) {
            showStep(new FindPwdThreeFragment(), null);
        }
    }

    @Override
    public void onResult(int result, Bundle params) {
        // Registration advances on result 1 (to step two) and 2 (to step three), find-password on
        // result 1 only; each new step receives the previous step's params, and any other result
        // is ignored.
        if (FLOW_REGISTER.equals(flow)) {
            if (result == 1) {
                RegStepTwoFragment step = new RegStepTwoFragment();
                step.setStepListener(this);
                showStep(step, params);
            } else if (result == 2) {
                RegStepThreeFragment step = new RegStepThreeFragment();
                step.setStepListener(this);
                showStep(step, params);
            }
        } else if (FLOW_FIND_PASSWORD.equals(flow) && result == 1) {
            FindPwdTwoFragment step = new FindPwdTwoFragment();
            step.setStepListener(this);
            showStep(step, params);
        }
    }
}
