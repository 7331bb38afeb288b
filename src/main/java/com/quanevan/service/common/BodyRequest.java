/*
 * Request whose body is either an object turned into JSON by Gson or a raw string. Both paths
 * store the text through setBody for the chosen strategy to send.
 */
package com.quanevan.service.common;

public class BodyRequest<RESPONSE_TYPE> extends ServiceRunnable {
	com.google.gson.Gson gson = new com.google.gson.Gson();
	
	public BodyRequest(String url, Class responseClass) {
		super(url, responseClass);
	}
	
	public BodyRequest(String controlerName, String actionName, Class responseClass) {
		super(controlerName, actionName, responseClass);
	}

	public void setJsonBody(Object body) {
		String string = gson.toJson(body);
		setBody(string);
	}
	
	public void setRawBody(String body) {
		setBody(body);
	}
}
