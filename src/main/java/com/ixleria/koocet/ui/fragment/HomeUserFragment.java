/*
 * Shows the signed-in user's personal page: avatar, display name, an unread-reply marker, and rows
 * that each open another screen. onCreateView inflates the layout and keeps the views.
 * onActivityCreated then fills them from saved settings and the cached User, asks the
 * AvatarPresenter for a fresh avatar and starts ApiService with a user-info request. Later updates
 * come as broadcasts through ApiRequestReceiver into onIntentReceived, and the presenter answers
 * through showAvatar. onDestroy unregisters the receiver and detaches the presenter, so both must
 * have been set up by onActivityCreated first.
 */
package com.ixleria.koocet.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dtr.zxing.activity.CaptureActivity;
import com.ixleria.koocet.bean.Avatar;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.logging.LogFacade;
import com.ixleria.koocet.greendao.User;
import com.ixleria.koocet.receiver.ApiRequestReceiver;
import com.ixleria.koocet.service.ApiService;
import com.ixleria.koocet.ui.download.DownloadManageActivity;
import com.ixleria.koocet.ui.activity.personal.AccountSecurityActivity;
import com.ixleria.koocet.ui.activity.personal.HelpFeedbackActivity;
import com.ixleria.koocet.ui.activity.personal.MyInfoActivity;
import com.ixleria.koocet.ui.activity.personal.SettingActivity;
import com.ixleria.koocet.ui.activity.selfstudy.HighFrequencyWordsActivity;
import com.ixleria.koocet.ui.presenter.AvatarPresenter;
import com.ixleria.koocet.ui.presenter.impl.AvatarPresenterImpl;
import com.ixleria.koocet.ui.view.AvatarCallback;
import com.ixleria.koocet.utils.CommonUtils;
import com.ixleria.koocet.utils.StringUtils;
import com.mihkoolearn.koocet.R;

/**
 * Describe:个人中心页面
 */
public class HomeUserFragment extends BaseFragment implements View.OnClickListener, ApiRequestReceiver.IntentCallback, AvatarCallback {

    /**
     * Passes matching broadcasts to onIntentReceived through the IntentCallback interface.
     */
    private ApiRequestReceiver apiReceiver;
    private ImageView avatarView;
    private TextView nameView;

    private ImageView unreadReplyView;
    /**
     * True when settings report the advice reply as not yet read; getAppHandler turns it into the
     * visibility of unreadReplyView.
     */
    private boolean adviceRead;

    /**
     * Last avatar URL shown, set both from saved settings and from the presenter result.
     */
    private String avatarUrl;

    /**
     * Created and attached once in onActivityCreated, then detached and set to null in onDestroy;
     * its results come back through showAvatar.
     */
    private AvatarPresenter presenter;

    /**
     * Loads the URL into avatarView with the shared display options; an empty URL leaves both the
     * shown image and avatarUrl as they were.
     */
    private void showProgressDialog(String headUrl) {
        if (!StringUtils.isEmpty(headUrl)) {
            avatarUrl = headUrl;
            CommonUtils.displayImage(avatarUrl, avatarView, CommonUtils.buildDisplayOptions(), getActivity());
        }
    }

    /**
     * Shows the marker when adviceRead is true and sets it to GONE otherwise; it needs
     * unreadReplyView, which onCreateView sets.
     */
    private void getAppHandler() {
        if (adviceRead) {
            unreadReplyView.setVisibility(View.VISIBLE);
        } else {
            unreadReplyView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getPageTitle() {
        return "首页我的";
    }

    /**
     * Branches on the broadcast action: update_avatar asks the presenter for the avatar again,
     * update_user_name copies the name from the cached User, and advice_read_check recomputes the
     * unread flag; any other action, cache_update included, changes nothing.
     */
    @Override
    public void onIntentReceived(Intent intent) {
        String action = intent.getAction();
        if (action.equals("update_avatar")) {
            LogFacade.log("onReceive");
            presenter.loadAvatar(App.getInstance().getSettings().getSid(), "2");
        } else if (action.equals("update_user_name")) {
            // Reads the User from the app component under the get_user_info_success key; a missing
            // entry or another type leaves the name as it was.
            Object object = App.getInstance().getComponent().get("get_user_info_success");
            if (object != null && object instanceof User) {
                User user = (User) object;
                nameView.setText(user.getObj().getUserName());
            }
        } else if (action.equals("advice_read_check")) {
            // Settings store whether the reply was read, so the flag is its negation: read gives
            // false, and the marker is hidden.
            adviceRead = !App.getInstance().getSettings().isAdviceReplyRead();
            getAppHandler();
        } else if (action.equals("cache_update")) {

        }
    }

    /**
     * Accepts only an avatar whose headImage2 is not the empty string. It saves the URL to
     * settings, so the next onActivityCreated can show it at once, and then displays it.
     */
    @Override
    public void showAvatar(Avatar avatar) {
        if (avatar != null && avatar.getObj() != null && !"".equals(avatar.getObj().getHeadImage2())) {
            avatarUrl = avatar.getObj().getHeadImage2();
            App.getInstance().getSettings().setUserAvatar(avatarUrl);
            showProgressDialog(avatarUrl);
        }
    }

    /**
     * Shows getUserName only when the user, its obj and its nick name are all present and
     * non-empty; otherwise it shows the prompt text.
     */
    public void showUserName(User user) {
        if (user != null && user.getObj() != null && !StringUtils.isEmpty(user.getObj().getNick_name())) {
            nameView.setText(user.getObj().getUserName());
        } else {
            nameView.setText("请设置昵称");
        }
    }


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Runs after onCreateView, so the views exist. The saved avatar and the cached name appear at
     * once while the presenter and ApiService fetch fresh values, which later arrive through
     * showAvatar and the receiver.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A repeat call reuses the attached presenter instead of attaching a second one.
        if (presenter == null) {
            presenter = new AvatarPresenterImpl();
            presenter.attach(this, this);
        }
        // The avatar is requested on every call, not only when the presenter is new.
        presenter.loadAvatar(App.getInstance().getSettings().getSid(), "2");

        // The receiver is created and registered once; onDestroy unregisters it.
        if (apiReceiver == null) {
            apiReceiver = new ApiRequestReceiver(this);
            getActivity().registerReceiver(apiReceiver, ApiRequestReceiver.createIntentFilter());
        }
        // An empty saved URL shows nothing here, and the requested avatar fills the view later.
        showProgressDialog(App.getInstance().getSettings().getUserAvatar()); // 优先显示本地头像
        Object object = App.getInstance().getComponent().get("get_user_info_success");
        if (object != null && object instanceof User) {
            User user = (User) object;
            showUserName(user);
        }
        // Starts ApiService with a get_user_info extra; nothing here reads the extra's value.
        Intent intent = new Intent(getContext(), ApiService.class);
        intent.putExtra("get_user_info", "hah");
        getContext().startService(intent);

        // Same computation as the advice_read_check branch, so the marker is correct before any
        // broadcast arrives.
        adviceRead = !App.getInstance().getSettings().isAdviceReplyRead();
        getAppHandler();

    }

    /**
     * The avatar and the my-information row open the same screen, and the vocabulary row passes
     * query_type 3 to HighFrequencyWordsActivity. An id without a case does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_photo_icon: // 个人头像
            case R.id.my_information: // 我的信息
                Intent toMyInfoIntent = new Intent(getActivity(), MyInfoActivity.class);
                startActivity(toMyInfoIntent);
                break;
            case R.id.scan_rl: // 扫码
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivity(intent);
                break;
            case R.id.my_download_rl: // 我的下载
                Intent toMyDownIntent = new Intent(getActivity(), DownloadManageActivity.class);
                startActivity(toMyDownIntent);
                break;
            case R.id.vocabullary_rl: // 高频词汇
                Intent toVocabInfo = new Intent(getActivity(), HighFrequencyWordsActivity.class);
                toVocabInfo.putExtra("query_type", "3");
                startActivity(toVocabInfo);
                break;
            case R.id.account_security:  // 账户安全
                Intent toAccountSecurity = new Intent(getActivity(), AccountSecurityActivity.class);
                startActivity(toAccountSecurity);
                break;
            case R.id.user_setting: // 个人设置
                Intent toSettingIntent = new Intent(getActivity(), SettingActivity.class);
                startActivity(toSettingIntent);
                break;
            case R.id.helpfeedback_rl: // 帮助与反馈
                Intent toHelpFeedback = new Intent(getActivity(), HelpFeedbackActivity.class);
                startActivity(toHelpFeedback);
                break;
        }
    }

    /**
     * Inflates fragment_home_user without attaching it to the container. It sends the seven rows
     * and the avatar to onClick and keeps the three views that later callbacks update.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_home_user, container, false);
        contentView.findViewById(R.id.account_security).setOnClickListener(this); // 账户安全
        contentView.findViewById(R.id.my_information).setOnClickListener(this); // 我的信息
        contentView.findViewById(R.id.user_setting).setOnClickListener(this); // 个人设置
        contentView.findViewById(R.id.helpfeedback_rl).setOnClickListener(this); // 帮助与反馈
        contentView.findViewById(R.id.vocabullary_rl).setOnClickListener(this); // 高频词汇
        contentView.findViewById(R.id.scan_rl).setOnClickListener(this); // 扫码点击
        contentView.findViewById(R.id.my_download_rl).setOnClickListener(this); // 我的下载

        unreadReplyView = (ImageView) contentView.findViewById(R.id.unReadReplyIMg);
        nameView = (TextView) contentView.findViewById(R.id.personal_name_tv);
        avatarView = (ImageView) contentView.findViewById(R.id.personal_photo_icon);
        avatarView.setOnClickListener(this);
        return contentView;
    }

    /**
     * Unregisters the receiver and detaches the presenter before super.onDestroy; setting
     * presenter to null lets a later onActivityCreated build a new one.
     */
    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(apiReceiver);
        presenter.detach();
        presenter = null;
        super.onDestroy();
    }
}
