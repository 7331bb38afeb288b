/*
 * Builds one ApiClient in the constructor and hands it out through getClient. The client uses the
 * base URL from AppConfig and an interceptor array holding a LoggingInterceptor and a
 * UidParamInterceptor. Each new holder builds its own client, which subclasses can also reach
 * through the protected field.
 */
package com.sylanix.lib_common.base;

import com.sylanix.businesslib.base.UidParamInterceptor;
import com.sylanix.lib_common.AppConfig;
import com.sylanix.lib_common.network.api.ApiClient;
import com.sylanix.lib_common.network.api.ApiConfig;
import com.sylanix.lib_common.network.api.log.LoggingInterceptor;

import okhttp3.Interceptor;

public class HttpClientHolder {

    protected ApiClient client;

    public HttpClientHolder() {
        buildClient();
    }

    private void buildClient() {
        client = new ApiClient.Builder(
                new ApiConfig()
                        .setInterceptors(new Interceptor[]{new LoggingInterceptor(), new UidParamInterceptor()})
                        .setBaseUrl(AppConfig.getBaseUrl()))
                .build();
    }

    public ApiClient getClient() {
        return client;
    }

}
