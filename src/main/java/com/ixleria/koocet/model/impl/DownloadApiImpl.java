/*
 * Serves the download menu local-first and proxies the cache-info query. getDownloadList cancels
 * any earlier lookup, then runs an AsyncLoader whose callback queries greenDAO for the user's
 * DownloadJson row; if a row exists, its JSON is parsed with Gson and handed to the caller at
 * once. handleLocalJson then calls fetchAndCache whether or not a row was found, which stores the
 * server reply as JSON by updating that row or inserting a new one, and tells the caller only when
 * no cached copy was shown. Between calls the class keeps only the loader reference in
 * cachedTasks, besides the database rows.
 */
package com.ixleria.koocet.model.impl;

import com.google.gson.Gson;
import com.ixleria.koocet.account.ResponseHandler;
import com.ixleria.koocet.api.CacheApi;
import com.ixleria.koocet.bean.DownloadBeanWraper;
import com.ixleria.koocet.bean.VocabularyCacheInfo;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.async.AsyncLoader;
import com.ixleria.koocet.component.async.AsyncTaskCallback;
import com.ixleria.koocet.greendao.DownloadJson;
import com.ixleria.koocet.greendao.DownloadJsonDao;
import com.ixleria.koocet.model.BaseModel;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.DownloadApi;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;

import rx.Observable;

public class DownloadApiImpl extends BaseModel implements DownloadApi {

    /**
     * Key under which the running menu loader is kept in cachedTasks.
     */
    private String cacheKey = "cacheMenuKey";

    /**
     * isCacheExist decides who hears the outcome: when true the caller already has cached data, so
     * network success and error stay silent while onStart and onComplete still pass through.
     */
    private void fetchAndCache(final String type, final DownloadJson downloadJson, final boolean isCacheExist, Map<String, String> params, final Callback2<DownloadBeanWraper> callback) {
        Observable<DownloadBeanWraper> observable = CacheApi.getService().getCacheMenu(getNetworkManager().getRequestMap(params));
        getNetworkManager().requestByRxJava(observable, new ResponseHandler() {
            public void onSuccess(DownloadBeanWraper response) {
                // A null reply stores nothing; with no cache the caller still gets
                // onSuccess(null).
                if (response != null) {
                    String jsonStr = new Gson().toJson(response);
                    saveDownloadJson(isCacheExist, jsonStr, type, downloadJson);
                }
                if (!isCacheExist) { //如果有缓存，只更新缓存不用回调
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();
            }

            @Override
            public void onRequestError(IxleriaException exception) {
                if (!isCacheExist) {
                    callback.onError(exception);
                }
            }

            // With a cache, this onStart arrives after the cached onSuccess, because
            // handleLocalJson delivers the cached data before it calls fetchAndCache.
            @Override
            public void onRequestPre() {
                callback.onStart();
            }

            @Override
            public void requestSuccess(Object response) {
                this.onSuccess((DownloadBeanWraper) response);
            }
        });
    }

    /**
     * Writes the fetched JSON: an existing row is rewritten in place with its own id, cet type and
     * user id; otherwise a new row is inserted.
     */
    private void saveDownloadJson(boolean isCacheExist, String menuItemJsonStr, String type, DownloadJson downloadJson) {
        DownloadJsonDao downloadJsonDao =
                App.getInstance().getDaoSession().getDownloadJsonDao();
        DownloadJson newDownloadJson = new DownloadJson();
        if (isCacheExist && downloadJson != null) {
            newDownloadJson.set_id(downloadJson.get_id());
            newDownloadJson.setCetType(downloadJson.getCetType());
            newDownloadJson.setUserId(downloadJson.getUserId());
            newDownloadJson.setJsonStr(menuItemJsonStr);
            downloadJsonDao.update(newDownloadJson);
        } else {
            // The new row takes the current time in milliseconds as its id and the type argument
            // as its cet type; queryLocalJson filters on the settings cet type, so later lookups
            // find this row only when the two match.
            newDownloadJson.set_id(System.currentTimeMillis());
            newDownloadJson.setCetType(type);
            newDownloadJson.setUserId(App.getInstance().getSettings().getUserId() + "");
            newDownloadJson.setJsonStr(menuItemJsonStr);
            downloadJsonDao.insert(newDownloadJson);
        }
    }


    @Override
    public void getDownloadList(final String sid, final String type, final Callback2<DownloadBeanWraper> callback) {
        final Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("type", type);
        // cancel a lookup that is still running before starting a new one
        if (cachedTasks == null || cachedTasks.get(cacheKey) == null || cachedTasks.get(cacheKey).get() == null) {
            // A fresh map replaces any old one whenever no live loader is found, discarding its
            // other keys too.
            cachedTasks = new HashMap<>();

        } else {
            // The previous loader is cancelled and its entry removed, so at most one loader is
            // tracked under cacheKey.
            cachedTasks.get(cacheKey).get().cancel(true);
            cachedTasks.remove(cacheKey);
        }
        // accessLocalData supplies the stored row and onCallback receives it, so the loader's
        // result must be a DownloadJson or null.
        AsyncTaskCallback taskCallback = new AsyncTaskCallback() {
            @Override
            public Object accessLocalData() {
                return queryLocalJson();
            }

            @Override
            public void onCallback(Object result) {
                handleLocalJson((DownloadJson) result);
            }

            public DownloadJson queryLocalJson() {
                // Without a DAO session the method returns null, which handleLocalJson treats as
                // no cache, so the menu is fetched from the network.
                if (App.getInstance().getDaoSession() != null) {
                    DownloadJsonDao downloadJsonDao = App.getInstance().getDaoSession().getDownloadJsonDao();
                    org.greenrobot.greendao.query.QueryBuilder<DownloadJson> builder = downloadJsonDao.queryBuilder();
                    // Both filter values are stringified with + "", e.g. user id 42 becomes "42",
                    // matching how saveDownloadJson stores them.
                    builder.where(DownloadJsonDao.Properties.UserId.eq(App.getInstance().getSettings().getUserId() + ""),
                            DownloadJsonDao.Properties.CetType.eq(App.getInstance().getSettings().getCetType() + ""));
                    List<DownloadJson> downloadJsonList = builder.list();
                    // Cache counts when at least one row matches; the first row is used and
                    // updated.
                    if (downloadJsonList != null && !downloadJsonList.isEmpty()) {

                        return downloadJsonList.get(0);
                    }
                }
                return null;
            }

            public void handleLocalJson(DownloadJson downloadJson) {
                boolean isCacheExist = false;
                if (downloadJson != null) {
                    String responseJson = downloadJson.getJsonStr();
                    // Gson rebuilds the wrapper from the stored string; a malformed string throws
                    // here before the network refresh starts.
                    final DownloadBeanWraper beanWraper = new Gson().fromJson(responseJson, DownloadBeanWraper.class);
                    callback.onSuccess(beanWraper);
                    isCacheExist = true;
                }
                // Runs whether or not a cache was found, so every lookup that reaches this point
                // refreshes the stored copy.
                fetchAndCache(type, downloadJson, isCacheExist, params, callback);
            }


            @Override
            public void onCallEarliest() {

            }
        };
        // Only a weak reference holds the loader, so it is started through the local reference,
        // which keeps it strongly reachable.
        AsyncLoader loader = new AsyncLoader(taskCallback);
        cachedTasks.put(cacheKey, new WeakReference<>(loader));
        // The cast passes a null array rather than an array holding one null, and it removes the
        // varargs ambiguity warning.
        loader.execute((Object[])null);
    }

    @Override
    public void getCacheInfo(String sid, String type, String updateDate, final Callback2<VocabularyCacheInfo> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("type", type);
        // The form key is the lowercase updatedate, not the parameter's camel case.
        params.put("updatedate", updateDate);
        Observable<VocabularyCacheInfo> observable = CacheApi.getService().getCacheInfo(getNetworkManager().getRequestMap(params));
        getNetworkManager().requestByRxJava(observable, new ResponseHandler() {
            public void onSuccess(VocabularyCacheInfo response) {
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
                this.onSuccess((VocabularyCacheInfo) response);
            }
        });
    }
}
