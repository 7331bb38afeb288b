/*
 * Callback that reports, as a single boolean, whether a share succeeded.
 */
package com.quanevan.tyty.common.tools.share;

public interface ShareCallback {

    void onResult(boolean success);

}
