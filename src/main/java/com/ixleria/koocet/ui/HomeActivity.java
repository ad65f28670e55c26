/*
 * Decides at launch whether a login is needed. An empty stored sid opens KooLoginActivity for a
 * result, and only RESULT_OK then brings up the two tab fragments; any other result finishes this
 * activity. The tabs are added once to one container and toggled with show/hide, so each keeps its
 * state.
 */
package com.ixleria.koocet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.login.activity.KooLoginActivity;
import com.ixleria.koocet.ui.fragment.HomeLearnFragment;
import com.ixleria.koocet.ui.fragment.HomeUserFragment;
import com.ixleria.koocet.utils.StringUtils;
import com.mihkoolearn.koocet.R;

/**
 * The launcher: the learn and "me" tabs. Without a session it asks for a log-in first.
 */
public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final int REQUEST_LOGIN = 1;

    private Fragment learnTab;
    private Fragment meTab;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.tab_learn).setOnClickListener(this);
        findViewById(R.id.tab_me).setOnClickListener(this);
        // The only session check is whether the stored sid is empty; any non-empty sid goes
        // straight to the tabs.
        if (StringUtils.isEmpty(App.getInstance().getSettings().getSid())) {
            startActivityForResult(new Intent(this, KooLoginActivity.class), REQUEST_LOGIN);
        } else {
            showTabs();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == RESULT_OK) {
                showTabs();
            } else {
                finish();
            }
        }
    }

    private void showTabs() {
        // After recreation the fragment manager has already restored both tagged fragments, so
        // they are reused rather than added a second time.
        learnTab = getSupportFragmentManager().findFragmentByTag("learn");
        meTab = getSupportFragmentManager().findFragmentByTag("me");
        if (learnTab != null && meTab != null) {
            return;
        }
        learnTab = new HomeLearnFragment();
        meTab = new HomeUserFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.home_container, learnTab, "learn")
                .add(R.id.home_container, meTab, "me").hide(meTab).commit();
    }

    @Override
    public void onClick(View v) {
        // The tabs exist only after showTabs, so taps that come before a successful login do
        // nothing.
        if (learnTab == null) {
            return;
        }
        boolean learn = v.getId() == R.id.tab_learn;
        getSupportFragmentManager().beginTransaction().show(learn ? learnTab : meTab).hide(learn ? meTab : learnTab).commit();
    }
}
