/*
 * Reads and writes study records on the server. getStudyHistory is cache-first: it cancels any
 * earlier loader for its cache key in the inherited cachedTasks map and runs an AsyncLoader that
 * reads a cached StudyHistory. A hit is delivered at once, and loadStudyHistory then fetches from
 * the server and caches a non-null answer under the same key. The remaining methods each send one
 * request through getRequestMap and requestByRxJava and relay pre, success, error and complete
 * events one to one onto their Callback2, without caching.
 */
package com.ixleria.koocet.model.impl;

import com.ixleria.koocet.account.ResponseHandler;
import com.ixleria.koocet.api.StudyApi;
import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.bean.StudyHistory;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.async.AsyncLoader;
import com.ixleria.koocet.component.async.AsyncTaskCallback;
import com.ixleria.koocet.model.BaseModel;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.StudyHistoryApi;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;

import rx.Observable;

public class StudyModel extends BaseModel implements StudyHistoryApi {

    // 加载学习记录
    private void loadStudyHistory(final boolean silent, final String cacheKey, Map<String, String> map, final Callback2 callback) {
        // Unlike the loaders in ProductModel, silent here hides only onStart: errors always reach
        // callback.onError, even after cached history was delivered. Example: a cached history
        // plus a failed request gives onSuccess(cached) followed by onError.
        Observable<StudyHistory> observable = StudyApi.getService().getStudyHistory(getNetworkManager().getRequestMap(map));
        getNetworkManager().requestByRxJava(observable, new ResponseHandler() {
            @Override
            public void requestSuccess(Object response) {
                this.handleSuccess((StudyHistory) response);
            }

            public void handleSuccess(StudyHistory studyHistory) {
                // The cache is written before onSuccess here; a null response skips the write but
                // still reaches onSuccess, which the raw Callback2 type accepts without any
                // compile-time type check.
                if (studyHistory != null) {
                    App.getInstance().getComponent().saveCache(cacheKey, studyHistory);
                }
                callback.onSuccess(studyHistory);
            }

            @Override
            public void onRequestError(IxleriaException e) {
                callback.onError(e);
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();
            }

            @Override
            public void onRequestPre() {
                if (!silent) {
                    // With silent true the caller gets no onStart, while onComplete still passes
                    // through.
                    callback.onStart();
                }
            }
        });
    }

    // 获取学习记录
    @Override
    public void getStudyHistory(final String sid, final String type, final Callback2 callback) {
        // History is cached per type with the suffix study, and sid is not part of the key, so
        // type 4 gives the data path plus 4study.
        final String cacheKey = App.getInstance().getAppDataPath() + type + "study";
        final Map<String, String> paramMap = new HashMap<>();
        paramMap.put("sid", sid);
        paramMap.put("type", type);

        // If no live loader is stored under this key, cachedTasks is replaced by a new empty map;
        // otherwise the earlier loader is cancelled with cancel(true) and removed before the new
        // one is stored.
        if (cachedTasks == null || cachedTasks.get(cacheKey) == null
                || cachedTasks.get(cacheKey).get() == null) {
            cachedTasks = new HashMap<>();
        } else {
            cachedTasks.get(cacheKey).get().cancel(true);
            cachedTasks.remove(cacheKey);
        }
        AsyncLoader loader;
        // cachedTasks holds the loader only weakly, so once nothing else refers to it the entry's
        // get() returns null and the next call takes the fresh-map branch above.
        cachedTasks.put(
                cacheKey,
                new WeakReference<>(
                        loader = new AsyncLoader(
                                new AsyncTaskCallback() {

                                    public void handleResult(StudyHistory result) {
                                        // bCached tells loadStudyHistory whether to suppress
                                        // onStart: true after a cached StudyHistory was delivered,
                                        // false on a miss.
                                        boolean bCached = false;
                                        if (result != null) {
                                            callback.onSuccess(result);
                                            bCached = true;
                                        }
                                        // The server is asked on every call, whether the cache hit
                                        // or not.
                                        loadStudyHistory(bCached, cacheKey, paramMap, callback);
                                    }

                                    public StudyHistory loadLocal() {
                                        Object obj = App.getInstance()
                                                .getComponent().readCache(cacheKey);
                                        // A read that is null or not a StudyHistory counts as a
                                        // miss.
                                        if (obj != null
                                                && obj instanceof StudyHistory) {
                                            StudyHistory localTime = (StudyHistory) obj;
                                            return localTime;
                                        } else {
                                            return null;
                                        }
                                    }

                                    @Override
                                    public Object accessLocalData() {
                                        // accessLocalData only forwards to loadLocal, which reads
                                        // the cache and nothing else.
                                        return loadLocal();
                                    }

                                    @Override
                                    public void onCallEarliest() {

                                    }

                                    @Override
                                    public void onCallback(Object obj) {
                                        // A null object casts to null and becomes a miss in
                                        // handleResult.
                                        StudyHistory result = (StudyHistory) obj;
                                        handleResult(result);
                                    }

                                })));

        // The loader is started through the local reference, which keeps it strongly reachable.
        loader.execute((Object[]) null);
    }

    /**
     * Sends content with sid and type to the addComment endpoint and reports its ResponseBean.
     */
    @Override
    public void saveStudyRecord(String sid, String type, String content, final Callback2<ResponseBean> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", sid);
        map.put("type", type);
        map.put("content", content);
        Observable<ResponseBean> observable = StudyApi.getService().addComment(getNetworkManager().getRequestMap(map));
        getNetworkManager().requestByRxJava(observable, new ResponseHandler() {
            @Override
            public void requestSuccess(Object response) {
                this.handleSuccess((ResponseBean) response);
            }

            public void handleSuccess(ResponseBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onRequestError(IxleriaException e) {
                callback.onError(e);
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();
            }

            @Override
            public void onRequestPre() {
                callback.onStart();
            }
        });
    }

    /**
     * Posts studyDays and studyTimes, both as strings, to the addStudyHistory endpoint.
     */
    @Override
    public void updateStudyRecord(String sid, String type, String studyDays, String studyTimes, final Callback2<ResponseBean> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", sid);
        map.put("type", type);
        map.put("studyDays", studyDays);
        map.put("studyTimes", studyTimes);
        Observable<ResponseBean> observable = StudyApi.getService().addStudyHistory(getNetworkManager().getRequestMap(map));
        getNetworkManager().requestByRxJava(observable, new ResponseHandler() {
            @Override
            public void requestSuccess(Object response) {
                this.handleSuccess((ResponseBean) response);
            }

            public void handleSuccess(ResponseBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onRequestError(IxleriaException e) {
                callback.onError(e);
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();
            }

            @Override
            public void onRequestPre() {
                callback.onStart();
            }
        });
    }

    public void reportVideoProgress(String sid, String type, String videoId, String viewVideoTime, String productId, String isEnd, final Callback2<ResponseBean> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", sid);
        map.put("type", type);
        map.put("videoId", videoId);
        map.put("viewVideoTime", viewVideoTime);
        map.put("productId", productId);
        map.put("isEnd", isEnd);
        Observable<ResponseBean> observable = StudyApi.getService().addVideoRecord(getNetworkManager().getRequestMap(map));
        getNetworkManager().requestByRxJava(observable, new ResponseHandler() {
            @Override
            public void requestSuccess(Object response) {
                this.handleSuccess((ResponseBean) response);
            }

            public void handleSuccess(ResponseBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onRequestError(IxleriaException e) {
                callback.onError(e);
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();
            }

            @Override
            public void onRequestPre() {
                callback.onStart();
            }
        });
    }

    /**
     * Sends productId and examId with sid and type to the addExamRecord endpoint and passes its
     * ResponseBean to onSuccess.
     */
    @Override
    public void deleteStudyRecord(String sid, String type, String productId, String examId, final Callback2<ResponseBean> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", sid);
        map.put("type", type);
        map.put("productId", productId);
        map.put("examId", examId);
        Observable<ResponseBean> observable = StudyApi.getService().addExamRecord(getNetworkManager().getRequestMap(map));
        getNetworkManager().requestByRxJava(observable, new ResponseHandler() {
            @Override
            public void requestSuccess(Object response) {
                // The cast to ResponseBean throws ClassCastException for any other response type
                // before the callback is reached.
                this.handleSuccess((ResponseBean) response);
            }

            public void handleSuccess(ResponseBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onRequestError(IxleriaException e) {
                callback.onError(e);
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();
            }

            @Override
            public void onRequestPre() {
                callback.onStart();
            }
        });
    }
}
