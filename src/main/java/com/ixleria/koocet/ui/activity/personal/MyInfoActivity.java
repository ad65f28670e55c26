/*
 * Loads the profile from two sources: the avatar through avatarPresenter and the text fields
 * through UserProfileImpl. The user can edit real name and sex locally and then save both with one
 * request. The chosen sex lives in the sex field as "1" or "2" and is what gets saved. Replacing
 * the avatar picks an image, writes it to the temp image file and uploads that file; success in
 * showCode reloads the avatar and broadcasts update_avatar.
 */
package com.ixleria.koocet.ui.activity.personal;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.koocet.bean.Avatar;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.greendao.User;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.impl.UserProfileImpl;
import com.ixleria.koocet.ui.BaseFragmentActivity;
import com.ixleria.koocet.ui.presenter.impl.AvatarPresenterImpl;
import com.ixleria.koocet.ui.presenter.impl.ContentPresenterImpl;
import com.ixleria.koocet.ui.view.AvatarCallback;
import com.ixleria.koocet.ui.view.StringCallback;
import com.ixleria.koocet.utils.CommonUtils;
import com.ixleria.koocet.widget.KooMultiChoiceDialog;
import com.mihkoolearn.koocet.R;

import net.ixleria.lib.net.IxleriaException;

import java.io.InputStream;

/**
 * The user's profile: name, mobile, real name and sex (which can be changed), and the avatar, which
 * can be replaced by a picked image.
 */
public class MyInfoActivity extends BaseFragmentActivity implements AvatarCallback, StringCallback,
        View.OnClickListener {

    private static final int REQUEST_PICK_IMAGE = 1;

    private final AvatarPresenterImpl avatarPresenter = new AvatarPresenterImpl();
    private final ContentPresenterImpl profilePresenter = new ContentPresenterImpl();
    private EditText realNameInput;
    private TextView sexText;
    /**
     * Value sent on save; starts as "1" until the loaded profile or the dialog sets it.
     */
    private String sex = "1";

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_info;
    }

    @Override
    public String getTitleName() {
        return getString(R.string.my_info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realNameInput = (EditText) findViewById(R.id.real_name_et);
        sexText = (TextView) findViewById(R.id.sex_tv);
        sexText.setOnClickListener(this);
        findViewById(R.id.change_avatar_btn).setOnClickListener(this);
        findViewById(R.id.save_info_btn).setOnClickListener(this);
        avatarPresenter.attach(this, this);
        profilePresenter.attach(this, this);
        loadProfile();
    }

    private void loadProfile() {
        String sid = App.getInstance().getSettings().getSid();
        avatarPresenter.loadAvatar(sid, App.getInstance().getSettings().getUserId() + "");
        // A fresh model object per load; its onError is forwarded to the activity's own onError,
        // and only onSuccess fills the fields.
        new UserProfileImpl().getUser(sid, new Callback2<User>() {
            public void onStart() {
            }

            public void onError(IxleriaException exception) {
                MyInfoActivity.this.onError(exception);
            }

            public void onSuccess(User user) {
                ((TextView) findViewById(R.id.user_name_tv)).setText(user.getObj().getUserName());
                ((TextView) findViewById(R.id.mobile_tv)).setText(user.getObj().getMobile());
                realNameInput.setText(user.getObj().getReal_name());
                // showSex also sets the field, so saving without touching the sex sends the loaded
                // value back.
                showSex(user.getObj().getSex());
            }

            public void onComplete() {
            }
        });
    }

    private void showSex(String sex) {
        this.sex = sex;
        // Any value other than "2", null included, is shown as male.
        sexText.setText("2".equals(sex) ? R.string.female : R.string.male);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sex_tv:
                KooMultiChoiceDialog dialog = new KooMultiChoiceDialog(this, getString(R.string.male), getString(R.string.female));
                dialog.setOnDialogListener(new KooMultiChoiceDialog.MyItemClickListener() {
                    @Override
                    public void onClick(int id) {
                        // The dialog reports the clicked view id; any id other than tv_male
                        // selects "2".
                        showSex(id == R.id.tv_male ? "1" : "2");
                    }
                });
                dialog.show();
                break;
            case R.id.change_avatar_btn:
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_IMAGE);
                break;
            case R.id.save_info_btn:
                // Saves sex and trimmed real name; success arrives at onVerified.
                profilePresenter.verifyCode(App.getInstance().getSettings().getSid(), sex,
                        realNameInput.getText().toString().trim(), "", "");
                break;
            default:
                break;
        }
    }

    /** The picked image goes through the temp image file to the upload. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without data are ignored.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        // try-with-resources closes the stream in every case, and any exception ends in the
        // avatar_failed toast. When saveBitmapToTemp reports false, nothing is uploaded and no
        // toast is shown.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            if (CommonUtils.saveBitmapToTemp(BitmapFactory.decodeStream(in))) {
                // Uploads the temp file's path with the sid and "android"; success comes back
                // through showCode.
                profilePresenter.requestCode(CommonUtils.getTempImageFile().getPath(),
                        App.getInstance().getSettings().getSid(), "android");
            }
        } catch (Exception e) {
            showToast(R.string.avatar_failed);
        }
    }

    @Override
    public void showAvatar(Avatar avatar) {
        // A null response or null obj leaves the current image; otherwise the second head image is
        // both kept in settings and displayed.
        if (avatar != null && avatar.getObj() != null) {
            App.getInstance().getSettings().setUserAvatar(avatar.getObj().getHeadImage2());
            CommonUtils.displayImage(avatar.getObj().getHeadImage2(), (ImageView) findViewById(R.id.avatar_img),
                    CommonUtils.buildDisplayOptions(), this);
        }
    }

    /** The avatar was uploaded: show the new one, here and on the me tab. */
    @Override
    public void showCode(String code) {
        avatarPresenter.loadAvatar(App.getInstance().getSettings().getSid(), App.getInstance().getSettings().getUserId() + "");
        // A bare action with no extras; receivers have to fetch the avatar themselves.
        sendBroadcast(new Intent("update_avatar"));
    }

    /** The profile was saved. */
    @Override
    public void onVerified() {
        showToast(R.string.profile_saved);
    }

    @Override
    protected void onDestroy() {
        // Both presenters attached in onCreate are detached here.
        avatarPresenter.detach();
        profilePresenter.detach();
        super.onDestroy();
    }
}
