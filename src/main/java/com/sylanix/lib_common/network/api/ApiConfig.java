package com.sylanix.lib_common.network.api;

import okhttp3.Interceptor;

/**
 * What an ApiClient is built from: the server's root and the interceptors every call goes through.
 */
public class ApiConfig {
    private Interceptor[] interceptors = new Interceptor[0];
    private String baseUrl;

    public ApiConfig setInterceptors(Interceptor[] interceptors) {
        this.interceptors = interceptors;
        return this;
    }

    public ApiConfig setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public Interceptor[] getInterceptors() {
        return interceptors;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
