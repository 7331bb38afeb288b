/*
 * Receives an asynchronous request's result as a response object together with an exception.
 */
package com.quanevan.service.common;

public interface ResponseCallback<RESPONSE_TYPE> {

    void onFinish(RESPONSE_TYPE response, Exception exception);
}
