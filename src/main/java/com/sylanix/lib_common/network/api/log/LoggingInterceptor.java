/*
 * Times each request through the rest of the chain and logs its method, URL and result. A response
 * logs as its status and elapsed milliseconds, e.g. "GET <url> -> 200 35ms". An IOException logs
 * as "failed" with its message and is rethrown, so callers still get it.
 */
package com.sylanix.lib_common.network.api.log;

import com.sylanix.lib_common.log.HttpLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Writes each call's method, address, status and time to the library's log.
 */
public class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        try {
            Response response = chain.proceed(request);
            // The time is measured up to when proceed returns, which is when the headers arrive,
            // not when the body has been read.
            log(request, response.code() + " " + (System.currentTimeMillis() - start) + "ms");
            return response;
        } catch (IOException e) {
            log(request, "failed " + e.getMessage());
            throw e;
        }
    }

    private void log(Request request, String result) {
        new HttpLog(request.method() + " " + request.url() + " -> " + result).flush();
    }
}
