/*
 * Central HTTP helper. init stores the app id and signing key and builds one OkHttp client and one
 * Retrofit instance. getRequestMap adds app_id and a natively computed authenticate value to the
 * parameters. Three request methods run a call asynchronously, through RxJava, or blocking, and
 * report to a RequestListener. init must run first, since the client, Retrofit, app id and key are
 * null until then.
 */
package net.ixleria.lib.net;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.ixleria.downLoad.utils.NetworkUtils2;

public class NetworkManager {
    /**
     * Lazily created singleton. getInstance stores the application context, so no Activity is
     * kept.
     */
    private static NetworkManager ixleriaNetWrokManager;
    private Context mContext;
    private OkHttpClient okHttpClient;
    private Retrofit retrofit;
    private String mSecurityKey;
    private String appID;
    private String baseRequestUrl;

    /**
     * 获取认证字符串的native方法，用于生成请求的认证参数
     */
    public static native String generateSign(Context context, ArrayList<NameValuePair> params, String k);

    public NetworkManager(Context _mContext) {
        mContext = _mContext;
        // Loads the native library behind generateSign, which getRequestMap needs.
        System.loadLibrary("getParams-jni");
    }

    public static NetworkManager getInstance(Context ctx) {
        if (ixleriaNetWrokManager == null) {
            ixleriaNetWrokManager = new NetworkManager(ctx.getApplicationContext());
        }
        return ixleriaNetWrokManager;
    }

    /**
     * 初始化retfrofit 请求
     *
     * @param requestUrl
     */
    private void initRetrofit(String requestUrl, Map<String, String> params) {
        baseRequestUrl = requestUrl;
        // Both timeouts are 30 000 ms, and every request through this client gets the params map
        // added as headers by ParamsInterceptor.
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .addInterceptor(new ParamsInterceptor(params)) //添加拦截器
                .build();
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(requestUrl)
                .build();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * 获取参数列表
     */
    public ArrayList<NameValuePair> getParams(Map<String, String> params) {
        ArrayList<NameValuePair> aList = new ArrayList<>();
        for (String key : params.keySet()) {
            aList.add(new BasicNameValuePair(key, params.get(key)));
        }
        return aList;
    }


    /**
     * 添加公共参数app_id，并根据全部请求参数生成认证参数authenticate
     *
     * @param params 不为空
     * @return
     */
    public Map<String, String> getRequestMap(Map<String, String> params) {
        // Order matters here. app_id goes in before signing, so the signature covers it;
        // authenticate goes in after, so it is not part of its own input. The caller's map is
        // changed in place, and existing entries are overwritten.
        params.put("app_id", appID);
        ArrayList<NameValuePair> aList = getParams(params);
        String result = generateSign(mContext, aList, mSecurityKey);
        params.put("authenticate", result);
        return params;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public Retrofit getStringRetrofit() {
        // Builds a new Retrofit on every call. It shares the client and base URL but uses the
        // scalars converter, so responses can be read as plain strings.
        return new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(baseRequestUrl)
                .build();
    }

    public void init(String requestUrl, String appID, String key, Map<String, String> params) {
        mSecurityKey = key;
        this.appID = appID;
        initRetrofit(requestUrl, params);
    }

    public <M> void request(Call<M> call, RequestListener listener) {
        if (listener == null) {
            throw new IllegalStateException("IxleriaRequestListener can not be null!");
        }
        // Without a network the listener gets only onRequestError. onRequestPre and
        // onRequestComplete are not called on this path, and the same holds in the other two
        // request methods.
        if (!NetworkUtils2.hasNetwork(mContext)) {
            listener.onRequestError(new IxleriaException("无网络,请检查网络"));
            return;
        }
        listener.onRequestPre();
        /*
         * 下面开始请求
         */
        call.enqueue(new ListenerCallback<M>(listener) {});
    }

    public <M> void requestByRxJava(Observable<M> observable, RequestListener listener) {
        if (listener == null) {
            throw new IllegalStateException("IxleriaRequestListener can not be null!");
        }
        if (!NetworkUtils2.hasNetwork(mContext)) {
            listener.onRequestError(new IxleriaException("无网络,请检查网络"));
            return;
        }
        listener.onRequestPre();
        // Work runs on the IO scheduler and events arrive on the Android main thread, so listener
        // methods run there.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber<M>(listener));
    }

    public <M> void syncRequest(Call<M> call, RequestListener listener) {
        if (listener == null) {
            throw new IllegalStateException("IxleriaRequestListener can not be null!");
        }
        if (!NetworkUtils2.hasNetwork(mContext)) {
            listener.onRequestError(new IxleriaException("无网络,请检查网络"));
            return;
        }
        listener.onRequestPre();
        try {
            // execute blocks the calling thread, so this must run off the main thread. A
            // successful status passes the body as it is, which may be null.
            Response<M> response = call.execute();
            if (response.isSuccessful()) {
                listener.onRequestSuccess(response.body());
            } else {
                listener.onRequestError(new IxleriaException("请求失败:" + response.message()));
            }
        } catch (IOException e) {
            listener.onRequestError(new IxleriaException(e.toString()));
        } finally {
            // finally makes onRequestComplete follow success, a failed status and an IOException
            // alike.
            listener.onRequestComplete();
        }
    }
}
