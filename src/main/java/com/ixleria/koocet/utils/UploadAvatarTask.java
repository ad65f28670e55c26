/*
 * Uploads an avatar image file in an AsyncTask and reports the outcome through an optional
 * UploadEventListener. onPreExecute sends the preparing event, doInBackground hands off to upload,
 * and onPostExecute hands off to handleResult. handleResult turns the server's JSON reply into a
 * success or a failure event. The listener must be set with setCallback before execute, or the
 * events are not delivered.
 */
package com.ixleria.koocet.utils;

import android.os.AsyncTask;

import com.ixleria.koocet.account.ImageUploader;
import com.ixleria.koocet.component.logging.LogFacade;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the upload off the main thread and reports the outcome through the listener; execute()
 * takes the user's sid as its first argument.
 */
public class UploadAvatarTask extends AsyncTask<String, Integer, JSONObject> {

    private File          avatarFile = null;
    private ImageUploader uploader   = null;

    private UploadEventListener callback;

    public UploadAvatarTask(File avatar) {
        avatarFile = avatar;
        uploader = new ImageUploader();
    }

    /**
     * Only imageUrl[0], the sid, is used; a failed upload is logged and yields null, which handleResult
     * treats as a failure.
     */
    protected JSONObject upload(String ... imageUrl) {
        JSONObject jsRet = null;

        try {
            jsRet = uploader.uploadImage(avatarFile, imageUrl[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Deletion runs whether or not the upload succeeded, so the file is gone once the task has
        // run; the log shows whether delete returned true.
        LogFacade.warn("delete temp avatar>>>>" + avatarFile.delete());
        return jsRet;
    }

    public void setCallback(UploadEventListener callback) {
        this.callback = callback;
    }

    /**
     * @param result 上传结果
     */
    protected void handleResult(JSONObject result) {
        super.onPostExecute(result);

        // Success requires a "code" field equal to 0. A null reply, a missing code, a non-zero
        // code or a code that cannot be read as an int each report failure, and with no listener
        // nothing is reported.
        if (callback != null) {
            if (result == null) {
                LogFacade.warn(">>>上传头像失败:返回数据为空");
                callback.onEvent(UPLOAD_AVATAR_EVENT.ONPOSTEXECUTEFAILD);
            } else if (result.has("code")) {
                int code = 0;
                try {
                    code = result.getInt("code");
                    if (code != 0) {
                        LogFacade.warn(">>>上传头像失败:" + code);
                        callback.onEvent(UPLOAD_AVATAR_EVENT.ONPOSTEXECUTEFAILD);
                    } else {
                        callback.onEvent(UPLOAD_AVATAR_EVENT.ONPOSTEXECUTESUCCESS);
                    }
                } catch (JSONException e) {
                    callback.onEvent(UPLOAD_AVATAR_EVENT.ONPOSTEXECUTEFAILD);
                    // If getInt threw, this log shows the initial 0.
                    LogFacade.warn(">>>上传头像失败:" + code);
                    e.printStackTrace();
                }
            } else {
                LogFacade.warn(">>>上传头像失败");
                callback.onEvent(UPLOAD_AVATAR_EVENT.ONPOSTEXECUTEFAILD);
            }
        }
    }

    /**
     * Only forwards to the base implementation, so progress values trigger no action here.
     */
    protected void handleProgress(Integer ... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected JSONObject doInBackground(String ... imageUrl) {
        return upload(imageUrl);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (callback != null) {
            callback.onEvent(UPLOAD_AVATAR_EVENT.ONPREEXECUTE);
        }
    }

    @Override
    protected void onProgressUpdate(Integer ... values) {
        handleProgress(values);
    }


    /**
     * With a listener set, it receives one event before the upload and one success or failure
     * event after it.
     */
    public interface UploadEventListener {
        void onEvent(UPLOAD_AVATAR_EVENT event);
    }

    /**
     * 上传头像事件
     */
    public enum UPLOAD_AVATAR_EVENT {
        ONPREEXECUTE,        // 准备上传
        ONPOSTEXECUTEFAILD,  // 上传失败
        ONPOSTEXECUTESUCCESS // 上传成功
    }
}
