/*
 * Runs one background API call per start command and announces results by broadcast.
 * onStartCommand picks the task from the string extra the intent carries, and the matching model
 * is created on first use and reused afterwards. Each model reports through a Callback2, and
 * successful fetches send an action that ApiRequestReceiver's filter listens for. The sid and CET
 * type are read from the app settings at call time, and errors are ignored.
 */
package com.ixleria.koocet.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ixleria.koocet.bean.AdviceReadCheckBean;
import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.bean.WordListQuery;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.async.AsyncLoader;
import com.ixleria.koocet.component.async.AsyncTaskCallback;
import com.ixleria.koocet.greendao.User;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.CommentApi;
import com.ixleria.koocet.model.StudyHistoryApi;
import com.ixleria.koocet.model.WordApi;
import com.ixleria.koocet.model.impl.CommentApiImpl;
import com.ixleria.koocet.model.impl.StudyModel;
import com.ixleria.koocet.model.impl.UserProfileImpl;
import com.ixleria.koocet.model.impl.WordModelImpl;
import com.ixleria.koocet.utils.StringUtils;

import net.ixleria.lib.net.IxleriaException;

public class ApiService extends Service {

    private UserProfileImpl userModel;
    private WordApi favorWordsModel;
    private StudyHistoryApi learnTimeModel;
    private CommentApi adviceModel;

    private String learnTime = "";

    /**
     * Returning null means the service cannot be bound and is driven only through startService.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("time", "startServiceing");
        // Only the first extra found is handled, in the order user info, favor words, learn time,
        // unread reply; an intent with none of them, or a null intent, does nothing.
        if (intent != null) {
            if (intent.getStringExtra("get_user_info") != null) {
                loadUserInfo();
            } else if (intent.getStringExtra("get_favor_words") != null) {
                loadFavorWords();
            } else if (intent.getStringExtra("save_user_learn_time") != null) {
                // The extra's value is itself the learn time to upload, and learnTime keeps the
                // last value received.
                learnTime = intent.getStringExtra("save_user_learn_time");
                saveLearnTime(learnTime);
            } else if (intent.getStringExtra("check_unread_reply") != null) {
                checkAdviceRead();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 获取收藏单词列表，更新
     */
    private void loadFavorWords() {
        // Created once and reused by later start commands while the service stays alive.
        if (favorWordsModel == null) {
            favorWordsModel = new WordModelImpl();
        }
        // Asks for list type "3" for the current user and CET type; the callback does nothing with
        // the result except send the get_favor_words broadcast so listeners reload.
        favorWordsModel.getWordList(App.getInstance().getSettings().getSid(),
                App.getInstance().getSettings().getCetType() + "", "3", new Callback2<WordListQuery>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(WordListQuery result) {
                        Intent intent = new Intent();
                        intent.setAction("get_favor_words");
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onError(IxleriaException exception) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 处理获取用户服务端响应的用户信息
     */
    private void handleUserInfo(final User user) {
        // A null user from the server is skipped, so no update_user_name broadcast is sent.
        if (user != null) {
            AsyncLoader<User> infoLoader = new AsyncLoader<User>(new AsyncTaskCallback<User>() {

                @Override
                public void onCallEarliest() {

                }

                @Override
                public User accessLocalData() {
                    return saveUserInfoLocally();
                }

                @Override
                public void onCallback(User result) {
                    onResult(result);
                }

                // Puts the user into the app component under get_user_info_success, then
                // broadcasts update_user_name; it returns null, so onCallback always receives null
                // and onResult ignores it.
                public User saveUserInfoLocally() {
                    App.getInstance().getComponent().put("get_user_info_success", user);
                    // update ui
                    Intent intent = new Intent();
                    intent.setAction("update_user_name");
                    sendBroadcast(intent);
                    return null;
                }

                public void onResult(User result) {
                    // do nothing.
                }
            });
            // The loader gets no arguments; all of its work comes from the callback above.
            infoLoader.execute((Object[]) null);
        }
    }

    /**
     * 保存学习时间，服务端更新
     */
    private void saveLearnTime(String time) {
        if (learnTimeModel == null) {
            learnTimeModel = new StudyModel();
        }
        // The upload is skipped when there is no sid or the time string is empty; "1" is passed as
        // a constant argument.
        if (!StringUtils.isEmpty(App.getInstance().getSettings().getSid()) && !StringUtils.isEmpty(time)) {
            learnTimeModel.updateStudyRecord(App.getInstance().getSettings().getSid(), App.getInstance().getSettings().getCetType() + "",
                    "1", time, new Callback2<ResponseBean>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(ResponseBean result) {

                        }

                        @Override
                        public void onError(IxleriaException exception) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

    }

    /**
     * 获取用户信息，更新
     */
    private void loadUserInfo() {
        if (userModel == null) {
            userModel = new UserProfileImpl();
        }

        // Without a sid nothing is requested; a user that is fetched goes through handleUserInfo.
        String userId = App.getInstance().getSettings().getSid();
        if (!StringUtils.isEmpty(userId)) {
            userModel.getUser(userId, new Callback2<User>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(User result) {
                    handleUserInfo(result);
                }

                @Override
                public void onError(IxleriaException exception) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * 检查此用户是否阅读了反馈意见
     */
    private void checkAdviceRead() {
        if (adviceModel == null) {
            adviceModel = new CommentApiImpl();
        }
        // This call is made even with an empty sid; on success result.isObj() is stored in
        // settings before advice_read_check is broadcast, so receivers read the new value from
        // settings.
        adviceModel.checkAdviceRead(App.getInstance().getSettings().getSid(), new Callback2<AdviceReadCheckBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AdviceReadCheckBean result) {
                App.getInstance().getSettings().setAdviceReplyRead(result.isObj());
                Intent intent = new Intent();
                intent.setAction("advice_read_check");
                sendBroadcast(intent);
            }

            @Override
            public void onError(IxleriaException exception) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
