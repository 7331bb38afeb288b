// Stand-in of the Easemob chat SDK's result callback (com.easemob) for this build.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
