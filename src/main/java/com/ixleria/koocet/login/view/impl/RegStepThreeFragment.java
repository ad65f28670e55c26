/*
 * Shows the registration success screen and returns the new user's profile to the activity that
 * started this one for a result.
 */
package com.ixleria.koocet.login.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixleria.koocet.bean.UserProfile;
import com.ixleria.koocet.component.logging.LogFacade;
import com.ixleria.koocet.login.KBaseFragment;
import com.ixleria.koocet.login.activity.callback.LoginActivityCallback;
import com.ixleria.koocet.utils.ToastUtils;
import com.mihkoolearn.koocet.R;

public class RegStepThreeFragment extends KBaseFragment implements View.OnClickListener {
    private Button loginButton;
    private LoginActivityCallback stepListener;
    private UserProfile userProfile;

    /**
     * Uses the same user key that RegStepTwoFragment.onUserLoaded writes. A missing bundle or
     * value only logs and leaves userProfile null.
     */
    private void readArguments(Bundle bundle) {
        if (bundle != null && bundle.getSerializable("user") != null) {
            userProfile = (UserProfile) bundle.getSerializable("user");
        } else {
            LogFacade.log("", new Object[0]);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_retriev_succ;
    }

    @Override
    public void initArguments(Bundle bundle) {
        readArguments(bundle);
    }

    public void setStepListener(LoginActivityCallback listener) {
        stepListener = listener;
    }

    @Override
    protected void initView() {
        loginButton = (Button) rootView.findViewById(R.id.login_now_btn);
        loginButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        readArguments(getArguments());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_now_btn:
                // Without a profile, the click only shows a toast and the screen stays open.
                if (userProfile == null) {
                    ToastUtils.showToast(getContext(), "");
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("user", userProfile);
                // The caller receives result code 4353 together with the user extra, and finish
                // then closes this activity.
                getActivity().setResult(4353, intent);
                getActivity().finish();
                break;
            default:break;
        }
    }
}
