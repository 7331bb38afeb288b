package com.sylanix.lib_common.utils.zip;

/**
 * Progress of a compression that runs in the background.
 */
public interface ZipCallback {
    void onStart();

    void onProgress(int progress);

    void onFinish(boolean success);
}
