/*
 * Request built from a full URL that turns on logging of failed replies when it is constructed.
 */
package com.quanevan.service.common;

public class ErrorLoggingRequest<RESPONSE_TYPE> extends ServiceRunnable {
	public ErrorLoggingRequest(String url, Class responseClass) {
		super(url, responseClass);
		this.setLogErrors(true);
	}
}
