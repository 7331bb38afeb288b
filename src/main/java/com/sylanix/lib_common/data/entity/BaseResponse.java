package com.sylanix.lib_common.data.entity;

/**
 * A response body that says itself whether the server accepted the request.
 */
public abstract class BaseResponse {
    public abstract boolean isSuccess();

    public abstract int getResponseCode();

    public abstract String getErrorMsg();
}
