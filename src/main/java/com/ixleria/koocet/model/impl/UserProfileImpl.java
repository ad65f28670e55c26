/*
 * Implements UserProfileApi and adds getUser. getUser, getAvatar and updateProfile build a form
 * map, pass it through getRequestMap, and send the UserApi observable through requestByRxJava with
 * a ResponseHandler that forwards start, error, success and completion to the Callback2.
 * uploadAvatar instead runs an UploadAvatarTask and turns its events into callback calls.
 */
package com.ixleria.koocet.model.impl;

import com.ixleria.koocet.account.ResponseHandler;
import com.ixleria.koocet.api.UserApi;
import com.ixleria.koocet.bean.Avatar;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.greendao.User;
import com.ixleria.koocet.model.BaseModel;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.UserProfileApi;
import com.ixleria.koocet.utils.CommonUtils;
import com.ixleria.koocet.utils.UploadAvatarTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;

import rx.Observable;

public class UserProfileImpl extends BaseModel implements UserProfileApi {

    /**
     * Public but absent from UserProfileApi, so callers need a UserProfileImpl reference to reach
     * it.
     */
    public void getUser(String sid, final Callback2<User> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", sid);
        Observable<User> observable = UserApi.getService().getUserInfo(getNetworkManager().getRequestMap(params));

        getNetworkManager().requestByRxJava(observable, new ResponseHandler() {
            // Typed helper reached only through requestSuccess below, which casts the raw reply to
            // User.
            public void onSuccess(User user) {
                callback.onSuccess(user);
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();
            }


            @Override
            public void onRequestError(IxleriaException exception) {
                callback.onError(exception);
            }

            @Override
            public void onRequestPre() {
                callback.onStart();
            }

            // A reply that is not a User throws ClassCastException here before the callback runs.
            @Override
            public void requestSuccess(Object response) {
                this.onSuccess((User) response);
            }
        });
    }

    @Override
    public void getAvatar(String sid, String type, final Callback2<Avatar> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("type", "2");
        Observable<Avatar> observable = UserApi.getService().getUserHeadImage(getNetworkManager().getRequestMap(params));

        getNetworkManager().requestByRxJava(observable, new ResponseHandler() {
            public void onSuccess(Avatar avatar) {
                callback.onSuccess(avatar);
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();
            }

            @Override
            public void onRequestError(IxleriaException exception) {
                callback.onError(exception);
            }

            @Override
            public void onRequestPre() {
                callback.onStart();
            }

            @Override
            public void requestSuccess(Object response) {
                this.onSuccess((Avatar) response);
            }
        });
    }


    @Override
    public void uploadAvatar(final String path, String sid, String os, final Callback2<String> callback) {
        // The upload goes ahead only when CommonUtils.getTempImageFile returns an existing file;
        // the file actually sent is the one at path.
        File file = CommonUtils.getTempImageFile();

        if (file != null && file.exists()) {
            File avatarFile = new File(path);
            UploadAvatarTask task = new UploadAvatarTask(avatarFile);
            task.setCallback(new UploadAvatarTask.UploadEventListener() {
                @Override
                public void onEvent(UploadAvatarTask.UPLOAD_AVATAR_EVENT event) {
                    // Only these three events reach the callback; the switch has no default, so
                    // any other event is ignored, and onComplete is never called on this path.
                    switch (event) {
                        case ONPREEXECUTE:
                            callback.onStart();
                            break;
                        case ONPOSTEXECUTESUCCESS:
                            // Success reports the local path that was uploaded, not a server
                            // reply.
                            callback.onSuccess(path);
                            break;
                        case ONPOSTEXECUTEFAILD:
                            // The failure message is a fixed string; no server error detail is
                            // passed on.
                            callback.onError(new IxleriaException("头像更新失败"));
                            break;
                    }
                }
            });

            // The task receives the session id from the app settings at execute time.
            task.execute(App.getInstance().getSettings().getSid());
        } else {
            // This early error comes without onStart or onComplete, so callers must not wait for
            // either.
            IxleriaException exception = new IxleriaException("获取图片失败");
            callback.onError(exception);
        }

    }

    @Override
    public void updateProfile(String sid, String sex, String realname, String birthday, String jobname, final Callback2<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", sid);
        // Concatenation turns a null sex into the four-character string "null", while the other
        // fields go in as given, null included.
        params.put("sex", sex + "");
        params.put("realname", realname);
        params.put("birthday", birthday);
        params.put("jobname", jobname);

        // The reply is typed String, so requestSuccess casts it to String before onSuccess.
        Observable<String> observable = UserApi.getService().updateSnsCustomer(getNetworkManager().getRequestMap(params));

        getNetworkManager().requestByRxJava(observable, new ResponseHandler() {

            public void onSuccess(String response) {
                callback.onSuccess(response);
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();
            }

            @Override
            public void onRequestError(IxleriaException exception) {
                callback.onError(exception);
            }

            @Override
            public void onRequestPre() {
                callback.onStart();
            }

            @Override
            public void requestSuccess(Object response) {
                this.onSuccess((String) response);
            }
        });


    }

}
