package com.sylanix.lib_common.http.util;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Adds parameters to a request: to the query of a GET, to the form of a form POST (or to the
 * query when the POST carries another kind of body).
 */
public class RequestParamUtils {

    public static Request appendGetParams(Request request, Map<String, String> params) {
        HttpUrl.Builder url = request.url().newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        return request.newBuilder().url(url.build()).build();
    }

    public static Request appendPostParams(Request request, Map<String, String> params) {
        RequestBody body = request.body();
        if (body != null && !(body instanceof FormBody)) {
            return appendGetParams(request, params);
        }
        FormBody.Builder form = new FormBody.Builder();
        if (body instanceof FormBody) {
            FormBody old = (FormBody) body;
            for (int i = 0; i < old.size(); i++) {
                form.addEncoded(old.encodedName(i), old.encodedValue(i));
            }
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        return request.newBuilder().method(request.method(), form.build()).build();
    }
}
