/*
 * Builder reads an ApiConfig once and wires an OkHttpClient with fixed timeouts and the config's
 * interceptors into a Retrofit that parses JSON with Gson and returns RxJava 2 types. The
 * constructor is private, so the Builder is the only way to get an instance. create then hands out
 * service implementations that all share that one client.
 */
package com.sylanix.lib_common.network.api;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A Retrofit client for one server; create gives the service interfaces.
 */
public class ApiClient {
    private final Retrofit retrofit;

    private ApiClient(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public static class Builder {
        private final ApiConfig config;

        public Builder(ApiConfig config) {
            this.config = config;
        }

        public ApiClient build() {
            OkHttpClient.Builder http = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS);
            // Interceptors are added in array order, which is the order in which they see each
            // request.
            for (Interceptor interceptor : config.getInterceptors()) {
                http.addInterceptor(interceptor);
            }
            String baseUrl = config.getBaseUrl();
            return new ApiClient(new Retrofit.Builder()
                    .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                    .client(http.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build());
        }
    }
}
