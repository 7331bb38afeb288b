/*
 * ApiRequest whose body is any object serialized to JSON by Gson; InstId and IG params stay on.
 */
package com.quanevan.service.common.http;

import com.google.gson.Gson;

public class JsonApiRequest<RESPONSE_TYPE> extends ApiRequest {
	Gson gson = new Gson();

	public JsonApiRequest(String baseUrl, String service, Class responseClass) {
		super(baseUrl, service, responseClass);
	}

	public void setJsonBody(Object item) {
		setRequestBody(gson.toJson(item));
	}
}
