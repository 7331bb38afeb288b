/*
 * Reports a share result, with or without the ShareParamter it concerns.
 */
package com.quanevan.tyty.common.tools.share;

public interface ShareParamCallback {
    void onShareResult(boolean success, ShareParamter shareParamter);

    void onShareResult(boolean success);
}
