package com.quanevan.socket;

/**
 * 回调接口
 */
public interface ResponseCallback<RESPONSE> {

    /**
     * 回调主体
     */
    void onResponse(RESPONSE response);

    /**
     * 错误回调
     */
    void onError(Exception e);
}
