/*
 * Reports success with any values, or an error code and text.
 */
package com.quanevan.ilive;

public interface ResultCallback {
    /**
     * 成功回调
     */
    void onSuccess(Object... args);
    /**
     * 错误回调
     */
    void onError(int code, String desc);
}
