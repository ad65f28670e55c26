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
        // Rebuilds the request with headers made from params; this replaces the request's existing
        // header set rather than appending.
        return chain.proceed(chain.request().newBuilder().headers(Headers.of(params)).build());
    }
}
