/*
 * Lazily creates one shared OkHttpClient under the class lock. It has a 60 second read timeout, a
 * 30 second connect timeout and an interceptor that sets User-Agent from the http.agent system
 * property.
 */
package com.ixleria.downLoad.utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientProvider {
    private static OkHttpClient client;

    public synchronized static OkHttpClient getHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .readTimeout(60,TimeUnit.SECONDS)
                    .connectTimeout(30,TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor(){
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Response response;
                            try {
                                String userAgent = System.getProperty("http.agent");
                                Request r = chain.request().newBuilder()
                                        .addHeader("User-Agent",userAgent).build();
                                // Any exception here, whether from building the header or from the
                                // call itself, makes the catch send the original request again
                                // without the added header.
                                response =  chain.proceed(r);
                            } catch (Exception e) {
                                response =  chain.proceed(chain.request());
                            }
                            return  response;
                        }
                    })
                    .build();
        }
        return client;
    }
}
