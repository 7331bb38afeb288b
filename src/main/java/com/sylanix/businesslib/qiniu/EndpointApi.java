/*
 * Declares the Retrofit GET call that fetches the upload endpoint as raw JSON, passing any query
 * parameters.
 */
package com.sylanix.businesslib.qiniu;

import com.google.gson.JsonObject;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface EndpointApi {
    @GET("/v2/api/api/ali-endpoint")
    Flowable<JsonObject> fetchEndpoint(@QueryMap Map<String, String> params);
}
