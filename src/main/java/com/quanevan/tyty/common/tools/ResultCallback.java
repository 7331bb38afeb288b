/*
 * Callback receiving a success flag, which may be null, and an untyped result.
 */
package com.quanevan.tyty.common.tools;

public interface ResultCallback {

    void onResult(Boolean isSuccess, Object data);
}
