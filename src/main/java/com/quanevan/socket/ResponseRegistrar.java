/*
 * A response callback that can also register other callbacks under a key.
 */
package com.quanevan.socket;

/**
 * 注册回调
 */
public interface ResponseRegistrar<T> extends ResponseCallback<T> {

    void registerCallback(Object key, ResponseCallback<?> callback);
}
