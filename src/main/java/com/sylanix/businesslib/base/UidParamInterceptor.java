/*
 * OkHttp interceptor that adds a uid parameter, read from AppDataStore, to GET and POST requests
 * through the matching RequestParamUtils helper before passing the request on. Any other method
 * goes through unchanged, and the map is rebuilt for each request so the current uid is used.
 */
package com.sylanix.businesslib.base;

import com.sylanix.businesslib.data.AppDataStore;
import com.sylanix.lib_common.http.util.RequestParamUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UidParamInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Map<String, String> commonParams = buildCommonParams();

        String method = request.method();

        // The comparison is exact and case-sensitive, so only the literal method names GET and
        // POST are rewritten.
        if (method.equals("GET")) {
            request = RequestParamUtils.appendGetParams(request, commonParams);
        } else if (method.equals("POST")) {
            request = RequestParamUtils.appendPostParams(request, commonParams);
        }

        return chain.proceed(request);
    }

    private Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();

        // 为 http 追加 uid 参数
        params.put("uid", AppDataStore.getUid());
        return params;
    }
}
