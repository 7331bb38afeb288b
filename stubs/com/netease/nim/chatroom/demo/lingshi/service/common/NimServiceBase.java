// Stand-in for the NIM chat room demo's service base: turns an NIM SDK callback into a success call or a response of the given class carrying the failure code or exception.
package com.netease.nim.chatroom.demo.lingshi.service.common;

import com.netease.nim.chatroom.demo.lingshi.service.chatroom.iNimServiceListener;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;

public class NimServiceBase {

    protected <R extends NimBaseResponse, P> RequestCallback<P> requestCallback(final Class<R> responseClass,
            final iNimServiceListener<R> listener, final iNimSuccessListener<P> successListener) {
        return new RequestCallback<P>() {
            @Override
            public void onSuccess(P param) {
                successListener.onSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                listener.onResponse(failure(code, null));
            }

            @Override
            public void onException(Throwable exception) {
                listener.onResponse(failure(ResponseCode.RES_EXCEPTION, exception));
            }

            private R failure(int code, Throwable exception) {
                try {
                    R response = responseClass.newInstance();
                    response.code = code;
                    response.exception = exception;
                    return response;
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }
}
