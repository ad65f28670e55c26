/*
 * Shows the app's settings screen: five toggle switches that mirror flags stored in
 * AppPreferences, a version row that asks the update library for an upgrade check, and a logout
 * button. onCreate reads each stored flag into its switch. OnChanged writes a flipped switch
 * straight back, matching it by view id, and onClick routes the two tappable views. Logging out
 * clears the stored session and credentials, broadcasts an exit action and opens the login screen.
 */
package com.ixleria.koocet.ui.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.logging.LogFacade;
import com.ixleria.koocet.login.activity.KooLoginActivity;
import com.ixleria.koocet.ui.BaseFragmentActivity;
import com.ixleria.koocet.utils.AppPreferences;
import com.ixleria.koocet.utils.CommonUtils;
import com.ixleria.koocet.widget.AlertDialog;
import com.ixleria.koocet.widget.SlipButton;
import com.mihkoolearn.koocet.R;
import com.tencent.bugly.beta.Beta;

/**
 * 设置
 */
public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener,SlipButton.OnChangedListener {
    private SlipButton openHardSpeedButton;
    private SlipButton autoPlayNextButton;
    private SlipButton onlyWifiCacheButton;
    private SlipButton onlyWifiPlayButton;
    private SlipButton wordAutoPlayButton;
    private TextView newVersionText;
    private ImageView versionArrow;
    private RelativeLayout versionLayout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // No setContentView call appears here. The lookups below need the layout from getLayoutId
        // to be inflated by the time super.onCreate returns; otherwise findViewById returns null.
        super.onCreate(savedInstanceState);

        versionLayout = (RelativeLayout) findViewById(R.id.setting_version_layout);
        versionArrow = (ImageView) findViewById(R.id.img_arrow_version);
        newVersionText = (TextView) findViewById(R.id.newVersionTv);
        openHardSpeedButton = (SlipButton) findViewById(R.id.openHardSpeedBtn);
        autoPlayNextButton = (SlipButton) findViewById(R.id.autoPlayNextBtn);
        onlyWifiCacheButton = (SlipButton) findViewById(R.id.onlyWifiCacheBtn);
        onlyWifiPlayButton = (SlipButton) findViewById(R.id.onlyWifiPlayBtn);
        wordAutoPlayButton = (SlipButton) findViewById(R.id.wordAutoPlay);


        // The version row shows the installed version name.
        newVersionText.setText(CommonUtils.getAppVersionName());


        // One listener serves all five switches, and OnChanged tells them apart by view id.
        autoPlayNextButton.SetOnChangedListener(this);
        onlyWifiCacheButton.SetOnChangedListener(this);
        onlyWifiPlayButton.SetOnChangedListener(this);
        openHardSpeedButton.SetOnChangedListener(this);
        wordAutoPlayButton.SetOnChangedListener(this);

        findViewById(R.id.loginOutBtn).setOnClickListener(this);
        versionLayout.setOnClickListener(this);

        // Each switch starts from its stored preference, so the screen reflects the saved state
        // every time it opens.
        autoPlayNextButton.setChecked(AppPreferences.getInstance(getApplicationContext()).isKeyAutoNext());
        onlyWifiCacheButton.setChecked(AppPreferences.getInstance(getApplicationContext()).isDownloadOnlyWifi());
        onlyWifiPlayButton.setChecked(AppPreferences.getInstance(getApplicationContext()).isJustPlayUnderWifi());
        openHardSpeedButton.setChecked(AppPreferences.getInstance(getApplicationContext()).isOpenHardwareSpeed());
        wordAutoPlayButton.setChecked(AppPreferences.getInstance(getApplicationContext()).isWordAutoPlay());
    }

    @Override
    public String getTitleName() {
        return "设置";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void OnChanged(View v, boolean checkState) {
        // Each id maps to exactly one preference setter. The new checked state is saved
        // immediately, with no separate save step.
        switch (v.getId()) {
            case R.id.onlyWifiPlayBtn:
                AppPreferences.getInstance(getApplicationContext()).setJustPlayUnderWifi(checkState);
                break;
            case R.id.onlyWifiCacheBtn:
                AppPreferences.getInstance(getApplicationContext()).setDownloadOnlyWifi(checkState);
                break;
            case R.id.autoPlayNextBtn:
                AppPreferences.getInstance(getApplicationContext()).setKeyAutoNext(checkState);
                break;
            case R.id.openHardSpeedBtn:
                AppPreferences.getInstance(getApplicationContext()).setOpenHardwareSpeed(checkState);
                break;
            case R.id.wordAutoPlay:
                AppPreferences.getInstance(getApplicationContext()).setWordAutoPlay(checkState);
                break;
            default:
                // An id outside the five switches only logs a debug message and changes nothing.
                LogFacade.debug("严重错误,请修复");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginOutBtn:
                showLogoutDialog();
                break;
            case R.id.setting_version_layout:
                // Tapping the version row starts a manual upgrade check through the Bugly Beta
                // library.
                Beta.checkUpgrade();
                break;
            default:
                break;

        }
    }

    /**
     * Asks before logging out; the cancel button does nothing.
     */
    private void showLogoutDialog() {
        new AlertDialog.Builder().setMessage(getString(R.string.exit_when_login_out))
                .setMode(0)
                .setNegativeText(getString(android.R.string.cancel))
                .setPositiveText(getString(android.R.string.ok))
                .setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the sid, user id, username and password, then the app component's
                        // state, before broadcasting and opening the login screen.
                        App.getInstance().getSettings().clearSid();
                        App.getInstance().getSettings().clearUserId();
                        App.getInstance().getSettings().clearUsername();
                        App.getInstance().getSettings().clearPassword();
                        App.getInstance().getComponent().clear();
                        //退出应用
                        sendBroadcast(new Intent("exit_app_action"));

                        // 跳转登录页
                        Intent intent = new Intent(SettingActivity.this, KooLoginActivity.class);
                        startActivity(intent);
                        // Finishing removes settings from the back stack behind the login screen.
                        finish();

                    }
                })
                .build(this)
                .show();
    }
}
