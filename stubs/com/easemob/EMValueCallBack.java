// Stand-in of the Easemob chat SDK's value callback (com.easemob) for this build.
package com.easemob;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String message);
}
