// Stand-in for NIM RTS's result callback of a session request.
package com.netease.nimlib.sdk.rts;

public interface RTSCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
