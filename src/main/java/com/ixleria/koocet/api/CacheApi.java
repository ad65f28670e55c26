/*
 * Retrofit interface for the offline cache menu and the cache info endpoints, created lazily from
 * the app's network manager and cached in a static field.
 */
package com.ixleria.koocet.api;

import com.ixleria.koocet.bean.DownloadBeanWraper;
import com.ixleria.koocet.bean.VocabularyCacheInfo;
import com.ixleria.koocet.component.app.App;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class CacheApi {
    private static CacheService service;

    /**
     * Throws NullPointerException if called before the network manager and its Retrofit exist;
     * later calls return the first proxy.
     */
    public static CacheService getService() {
        if(service == null){
            service = App.getInstance().getNetworkManager().getRetrofit().create(CacheService.class);
        }

        return service;
    }

    public interface CacheService{
        @FormUrlEncoded
        @POST("/cet/v2/cache/menu")
        Observable<DownloadBeanWraper> getCacheMenu(@FieldMap Map<String,String> params);

        @FormUrlEncoded
        @POST("/cet/v2/cache/info")
        Observable<VocabularyCacheInfo> getCacheInfo(@FieldMap Map<String,String> params);


    }
}
