/*
 * Loads goods details, exam lists and video lists with a cache-first pattern, and starts trials
 * with a plain network call. For each of the three lists, a public method builds request
 * parameters and a cache key, and cancels any earlier loader tracked under that key in the
 * inherited cachedTasks map. It then runs an AsyncLoader whose callback reads the cached object
 * for that key. A cached value is passed to the caller at once, and the matching private load
 * method then asks the server, saves a non-null answer under the same key and passes it on.
 * startTrial skips the cache and relays request events straight to its callback.
 */
package com.ixleria.koocet.model.impl;

import com.ixleria.koocet.account.ResponseHandler;
import com.ixleria.koocet.api.CourseApi;
import com.ixleria.koocet.bean.GoodsInfo;
import com.ixleria.koocet.bean.MockIndexInfoV102;
import com.ixleria.koocet.bean.StartTrailInfo;
import com.ixleria.koocet.bean.VideoInfo;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.async.AsyncLoader;
import com.ixleria.koocet.component.async.AsyncTaskCallback;
import com.ixleria.koocet.model.BaseModel;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.GoodsApi;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;

import rx.Observable;

public class ProductModel extends BaseModel implements GoodsApi {

    // 加载模考信息内容
    private void loadMockIndex(final boolean silent, final String cacheKey,
                               HashMap<String, String> map,
                               final Callback2<MockIndexInfoV102> callback) {
        // silent is true when a cached copy was already delivered; it then hides onStart and
        // onError from the caller, while onSuccess and onComplete pass through. Example: with a
        // cached exam list the caller gets onSuccess(cached) and, if the request succeeds,
        // onSuccess(fresh); if the request fails, the error is dropped and the cached list is all
        // the caller receives.
        Map<String,String> maps = getNetworkManager().getRequestMap(map);
        Observable<MockIndexInfoV102> observable = CourseApi.getService().getExamList(maps);
        getNetworkManager().requestByRxJava(observable, new ResponseHandler() {
            @Override
            public void requestSuccess(Object response) {
                this.handleSuccess((MockIndexInfoV102) response);
            }

            public void handleSuccess(MockIndexInfoV102 s) {
                // onSuccess runs even for a null response, but only a non-null one overwrites the
                // cache under cacheKey, so a null answer leaves the older cached copy for the next
                // call.
                callback.onSuccess(s);
                if (s != null) {
                    App.getInstance().getComponent().saveCache(cacheKey, s);
                }
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (!silent) {
                    callback.onError(e);
                }
            }

            @Override
            public void onRequestComplete() {
                // onComplete is not gated by silent, so the caller sees it whenever the network
                // layer reports completion.
                callback.onComplete();
            }

            @Override
            public void onRequestPre() {
                if (!silent) {
                    callback.onStart();
                }
            }
        });
    }

    // 获取商品信息
    private void loadGoodsInfo(final boolean silent, final String cacheKey,
                               Map<String, String> map,
                               final Callback2<GoodsInfo> callback) {
        // Same silent and caching rules as loadMockIndex, applied to the GoodsInfo returned by the
        // getGoods endpoint.
        Observable<GoodsInfo> observable = CourseApi.getService().getGoods(getNetworkManager().getRequestMap(map));
        getNetworkManager().requestByRxJava(observable, new ResponseHandler() {
            @Override
            public void requestSuccess(Object response) {
                this.handleSuccess((GoodsInfo) response);
            }

            public void handleSuccess(GoodsInfo goodsInfo) {
                callback.onSuccess(goodsInfo);
                if (goodsInfo != null) {
                    App.getInstance().getComponent().saveCache(cacheKey, goodsInfo);
                }
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (!silent) {
                    callback.onError(e);
                }
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();
            }

            @Override
            public void onRequestPre() {
                if (!silent) {
                    callback.onStart();
                }
            }
        });
    }

    // 获取视频列表
    private void loadVideoList(final boolean silent, final String cacheKey,
                               HashMap<String, String> map,
                               final Callback2<VideoInfo> callback) {
        // Same silent rules for the video list; a non-null VideoInfo is stored under the key built
        // in getVideoList.
        Observable<VideoInfo> observable = CourseApi.getService().getVideoList(getNetworkManager().getRequestMap(map));
        getNetworkManager().requestByRxJava(observable, new ResponseHandler() {
            @Override
            public void requestSuccess(Object response) {
                this.handleSuccess((VideoInfo) response);
            }

            public void handleSuccess(VideoInfo s) {
                callback.onSuccess(s);
                if (s != null) {
                    App.getInstance().getComponent().saveCache(cacheKey, s);
                }
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (!silent) {
                    callback.onError(e);
                }
            }

            @Override
            public void onRequestComplete() {
                callback.onComplete();
            }

            @Override
            public void onRequestPre() {
                if (!silent) {
                    callback.onStart();
                }
            }
        });
    }

    /**
     * Goods info is cached per type only, and sid is not part of the key: it is the app data path
     * followed by type and goodsInfo, so type 2 gives the path plus 2goodsInfo.
     */
    @Override
    public void getGoods(final String sid, final String type,
                         final Callback2<GoodsInfo> callback) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("sid", sid);
        map.put("type", type);

        final String cacheKey = App.getInstance().getAppDataPath() + type
                + "goodsInfo";

        // If no live task is stored under this key, cachedTasks is replaced by a new empty map;
        // otherwise the earlier task for the same key is cancelled with cancel(true) and removed,
        // so only the newest loader is tracked per key. The third check also catches a weak
        // reference whose loader has already been cleared.
        if (cachedTasks == null || cachedTasks.get(cacheKey) == null
                || cachedTasks.get(cacheKey).get() == null) {
            cachedTasks = new HashMap<>();
        } else {
            cachedTasks.get(cacheKey).get().cancel(true);
            cachedTasks.remove(cacheKey);
        }

        // The task is held only through a WeakReference, so the map does not keep it alive. The
        // local loader keeps it reachable until the execute line right after this.
        AsyncLoader loader;
        cachedTasks.put(
                cacheKey,
                new WeakReference<>(
                        loader = new AsyncLoader(
                                new AsyncTaskCallback() {

                                    public void handleResult(GoodsInfo result) {
                                        // bCached becomes the silent flag for the network refresh:
                                        // true when a cached GoodsInfo was just delivered, false
                                        // when the cache was empty, so that the caller then also
                                        // sees onStart and any error.
                                        boolean bCached = false;
                                        if (result != null) {
                                            callback.onSuccess(result);
                                            bCached = true;
                                        }
                                        // The network request is made after the cached step in
                                        // both cases, so a cache hit is followed by a refresh
                                        // rather than replacing it.
                                        loadGoodsInfo(bCached, cacheKey, map, callback);
                                    }

                                    public GoodsInfo loadLocal() {
                                        Object obj = App.getInstance()
                                                .getComponent().readCache(cacheKey);
                                        // Anything under the key that is not a GoodsInfo,
                                        // including a null read, counts as a miss and returns
                                        // null.
                                        if (obj != null
                                                && obj instanceof GoodsInfo) {
                                            GoodsInfo localTime = (GoodsInfo) obj;
                                            return localTime;
                                        } else {
                                            return null;
                                        }
                                    }

                                    @Override
                                    public Object accessLocalData() {
                                        return loadLocal();
                                    }

                                    @Override
                                    public void onCallEarliest() {

                                    }

                                    @Override
                                    public void onCallback(Object obj) {
                                        // The cast lets null through, which handleResult treats as
                                        // a cache miss; a non-null object of another type would
                                        // throw ClassCastException.
                                        GoodsInfo result = (GoodsInfo) obj;
                                        handleResult(result);
                                    }

                                })));
        // execute receives a null Object array as its varargs argument, not an empty one.
        loader.execute((Object[]) null);
    }

    /**
     * Starts a trial without any caching; the id is sent under the key goodId, while the other
     * requests here use goodsId.
     */
    @Override
    public void startTrial(String sid, String type, String goodId,
                           final Callback2<StartTrailInfo> callback) {

        HashMap<String, String> map = new HashMap<>();
        map.put("sid", sid);
        map.put("type", type);
        map.put("goodId", goodId);
        Observable<StartTrailInfo> observable = CourseApi.getService().startTrial(getNetworkManager().getRequestMap(map));
        // Every request event is passed through unchanged; unlike the list loaders there is no
        // silent flag and nothing is cached.
        getNetworkManager().requestByRxJava(observable, new ResponseHandler() {
            @Override
            public void requestSuccess(Object response) {
                this.handleSuccess((StartTrailInfo) response);
            }

            public void handleSuccess(StartTrailInfo d) {
                callback.onSuccess(d);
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

    @Override
    public void getExamList(final String sid, final String type,
                            final String queryType, final String productId, final String goodsId,
                            final Callback2<MockIndexInfoV102> callback) {

        final HashMap<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("type", type);
        params.put("queryType", queryType);
        params.put("productId", productId);
        params.put("goodsId", goodsId);
        // The key joins type, productId, goodsId and queryType with no separators before
        // list_exam; for type 3, productId 10, goodsId 7 and queryType 1 it is the data path plus
        // 31071list_exam.
        final String cacheKey = App.getInstance().getAppDataPath() + type
                + productId + goodsId + queryType + "list_exam";
        AsyncLoader loader;

        // Same one-loader-per-key handling as in getGoods.
        if (cachedTasks == null || cachedTasks.get(cacheKey) == null
                || cachedTasks.get(cacheKey).get() == null) {
            cachedTasks = new HashMap<>();
        } else {
            cachedTasks.get(cacheKey).get().cancel(true);
            cachedTasks.remove(cacheKey);
        }

        cachedTasks.put(
                cacheKey,
                new WeakReference<>(
                        loader = new AsyncLoader(
                                new AsyncTaskCallback() {

                                    public void handleResult(MockIndexInfoV102 result) {
                                        boolean bCached = false;
                                        // A cached exam list is handed over first; the refresh
                                        // below then runs silently.
                                        if (result != null) {
                                            callback.onSuccess(result);
                                            bCached = true;
                                        }
                                        // The refresh reuses params and cacheKey, so the fresh
                                        // list lands under the same key the cached one was read
                                        // from.
                                        loadMockIndex(bCached, cacheKey, params, callback);
                                    }

                                    public MockIndexInfoV102 loadLocal() {
                                        Object obj = App.getInstance().getComponent().readCache(cacheKey);
                                        if (obj != null && obj instanceof MockIndexInfoV102) {
                                            return (MockIndexInfoV102) obj;
                                        } else {
                                            return null;
                                        }
                                    }

                                    @Override
                                    public Object accessLocalData() {
                                        return loadLocal();
                                    }

                                    @Override
                                    public void onCallEarliest() {

                                    }

                                    @Override
                                    public void onCallback(Object obj) {
                                        MockIndexInfoV102 result = (MockIndexInfoV102) obj;
                                        handleResult(result);
                                    }

                                })));
        // The loader is started only after it has been stored in cachedTasks, so a later call with
        // the same key can find and cancel it.
        loader.execute((Object[]) null);
    }

    @Override
    public void getVideoList(final String sid, final String type,
                             final String goodsId, final String queryType,
                             final String productId,
                             final Callback2<VideoInfo> callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("type", type);
        params.put("goodsId", goodsId);
        params.put("queryType", queryType);
        params.put("productId", productId);

        // Here goodsId comes before productId, the reverse of getExamList; with type 3, goodsId 7,
        // productId 10 and queryType 1 the key is the data path plus 37101list_video, and the
        // list_video suffix keeps it apart from exam keys.
        final String cacheKey = App.getInstance().getAppDataPath() + type
                + goodsId + productId + queryType + "list_video";
        AsyncLoader loader;

        if (cachedTasks == null || cachedTasks.get(cacheKey) == null
                || cachedTasks.get(cacheKey).get() == null) {
            cachedTasks = new HashMap<>();
        } else {
            cachedTasks.get(cacheKey).get().cancel(true);
            cachedTasks.remove(cacheKey);
        }

        cachedTasks.put(
                cacheKey,
                new WeakReference<>(
                        loader = new AsyncLoader(
                                new AsyncTaskCallback() {
                                    public void handleResult(VideoInfo result) {
                                        boolean bCached = false;
                                        if (result != null) {
                                            callback.onSuccess(result);
                                            bCached = true;
                                        }
                                        // A cached VideoInfo makes this refresh silent; an empty
                                        // cache makes it report onStart and errors.
                                        loadVideoList(bCached, cacheKey, params, callback);
                                    }

                                    public VideoInfo loadLocal() {
                                        Object obj = App.getInstance()
                                                .getComponent().readCache(cacheKey);
                                        if (obj != null
                                                && obj instanceof VideoInfo) {
                                            VideoInfo localTime = (VideoInfo) obj;
                                            return localTime;
                                        } else {
                                            return null;
                                        }
                                    }

                                    @Override
                                    public Object accessLocalData() {
                                        return loadLocal();
                                    }

                                    @Override
                                    public void onCallEarliest() {

                                    }

                                    @Override
                                    public void onCallback(Object obj) {
                                        VideoInfo result = (VideoInfo) obj;
                                        handleResult(result);
                                    }

                                })));
        loader.execute((Object[]) null);
    }


}
