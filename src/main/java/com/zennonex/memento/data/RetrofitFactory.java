/*
 * Hands out Retrofit service proxies from one shared Retrofit instance, built lazily, whose OkHttp
 * client passes every request through an interceptor and whose callbacks run on the main looper.
 * The base URL is fixed when the instance is first built. interceptRequest then sends each request
 * to whatever server the system property names at send time.
 */
package com.zennonex.memento.data;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit instance of the app. The server address is a setting of this machine:
 * the system property "memento.server.url", read again for every request, with the loopback
 * address as its default.
 */
public final class RetrofitFactory {

    public static final String SERVER_URL_KEY = "memento.server.url";

    private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080/";

    /**
     * Built by the first create call and kept from then on; create's class lock guards it.
     */
    private static Retrofit retrofit;

    private RetrofitFactory() {
    }

    public static String getServerUrl() {
        // Read on every call, so System.setProperty takes effect for the next request.
        return System.getProperty(SERVER_URL_KEY, DEFAULT_SERVER_URL);
    }

    public static synchronized <T> T create(Class<T> service) {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(RouteInterceptor.getInstance())
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(getServerUrl())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks on the main thread, as Retrofit does on a device; it takes a host
                    // that isn't Dalvik (Robolectric) for a plain JVM and calls back on OkHttp's.
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        return retrofit.create(service);
    }

    /**
     * The Retrofit instance keeps the address it was built with; each request is sent on to the
     * address the setting holds now, so a changed setting takes effect without a new instance.
     */
    static Response interceptRequest(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // HttpUrl.get throws IllegalArgumentException when the setting is not an http or https
        // URL.
        HttpUrl server = HttpUrl.get(getServerUrl());
        // Only scheme, host and port are replaced. The request's path, query and headers stay as
        // they are, so a path in the setting is never added to requests.
        HttpUrl url = request.url().newBuilder()
                .scheme(server.scheme())
                .host(server.host())
                .port(server.port())
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
