package net.ixleria.lib.net;

import java.io.IOException;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 将公共参数作为请求头添加到请求中去
 */
public class ParamsInterceptor implements Interceptor {
    private Map<String, String> params;

    public ParamsInterceptor(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The headers made from params are added to the request's own headers.
        return chain.proceed(chain.request().newBuilder().headers(chain.request().headers().newBuilder().addAll(Headers.of(params)).build()).build());
    }
}
