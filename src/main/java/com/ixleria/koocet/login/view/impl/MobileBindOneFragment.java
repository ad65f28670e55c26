/*
 * Shows the first phone-binding screen. It reads a mobile number from its arguments and puts it
 * into the tip text. The next button passes the same number on to the host as result 1.
 */
package com.ixleria.koocet.login.view.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixleria.koocet.component.logging.LogFacade;
import com.ixleria.koocet.login.KBaseFragment;
import com.ixleria.koocet.login.activity.callback.LoginActivityCallback;
import com.ixleria.koocet.utils.StringUtils;
import com.mihkoolearn.koocet.R;

public class MobileBindOneFragment extends KBaseFragment implements View.OnClickListener {
    private Button nextButton;
    private TextView bindMobileTip;
    private LoginActivityCallback stepListener;
    private String mobile;

    /**
     * Uses bindMobileTip, so initView must already have run when a bundle with a non-empty number
     * arrives. An empty or missing number leaves the tip text unchanged.
     */
    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            mobile = bundle.getString("");
            if (!StringUtils.isEmpty(mobile)) {
                bindMobileTip.setText(String.format(getStringOrEmpty(R.string.koo_bind_mobile_tip), mobile));
            }
        } else {
            LogFacade.log("", new Object[0]);
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.view_bind_one;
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
        bindMobileTip = (TextView) rootView.findViewById(R.id.bindMobileTv);
        nextButton = (Button) rootView.findViewById(R.id.next_step_btn);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        readArguments(getArguments());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step_btn:
                if (stepListener != null) {
                    Bundle bundle = new Bundle();
                    // Written under the same key readArguments reads. Nothing is sent when no
                    // listener is set.
                    bundle.putString("", mobile);
                    stepListener.onResult(1, bundle);
                }
                break;
            default:break;
        }
    }
}
