/*
 * Shows the final password-reset screen, whose single button takes the user back to
 * KooLoginActivity.
 */
package com.ixleria.koocet.login.view.impl;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.ixleria.koocet.login.KBaseFragment;
import com.ixleria.koocet.login.activity.KooLoginActivity;
import com.ixleria.koocet.login.activity.callback.LoginActivityCallback;
import com.mihkoolearn.koocet.R;

public class FindPwdThreeFragment extends KBaseFragment implements View.OnClickListener{

    private Button nextStepButton;
    private LoginActivityCallback stepListener;

    @Override
    protected int getLayoutId() {
        return R.layout.view_retriev_three;
    }

    public void setStepListener(LoginActivityCallback listener) {
        stepListener = listener;
    }

    @Override
    protected void initView() {
        nextStepButton = (Button) rootView.findViewById(R.id.next_step_btn);
        nextStepButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, if a KooLoginActivity already exists in the task, Android
     * finishes every activity above it and brings it to the front. A new login screen is not
     * stacked on top of this flow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step_btn:
                Intent intent = new Intent(getActivity(), KooLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:break;
        }

    }

}
