/*
 * Shows the first screen for unbinding a phone number. Its only button moves the host to step 1.
 */
package com.ixleria.koocet.login.view.impl;

import android.view.View;
import android.widget.Button;

import com.ixleria.koocet.login.KBaseFragment;
import com.ixleria.koocet.login.activity.callback.LoginActivityCallback;
import com.mihkoolearn.koocet.R;

public class MobileUnbindOneFragment extends KBaseFragment implements View.OnClickListener {
    private Button nextButton;
    private LoginActivityCallback stepListener;

    @Override
    protected int getLayoutId() {
        return R.layout.view_b_unbind_one;
    }

    public void setStepListener(LoginActivityCallback listener) {
        stepListener = listener;
    }

    @Override
    protected void initView() {
        nextButton = (Button) rootView.findViewById(R.id.next_step_btn);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    /**
     * Uses onStep rather than onResult, so no data goes with the move. Nothing happens when no
     * listener is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step_btn:
                if (stepListener != null) {
                    stepListener.onStep(1);
                }
                break;
            default:break;
        }
    }
}
