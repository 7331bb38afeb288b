package com.sylanix.api.commonapi;

/**
 * The end of one CommonApi request: accepted, or refused with the server's code and message.
 */
public interface IApiCallback {
    void onApiSuccess();

    void onApiFail(String code, String msg);
}
