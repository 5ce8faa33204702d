/*
 * Exposes one shared OkHttp interceptor whose intercept step hands the whole chain to
 * RetrofitFactory.interceptRequest and returns its response.
 */
package com.zennonex.memento.data;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

final class RouteInterceptor implements Interceptor {

    private static final RouteInterceptor INSTANCE = new RouteInterceptor();

    private RouteInterceptor() {
    }

    public static Interceptor getInstance() {
        return INSTANCE;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return RetrofitFactory.interceptRequest(chain);
    }
}
