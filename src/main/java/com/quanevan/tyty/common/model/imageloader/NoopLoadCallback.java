/*
 * LoadCallback that ignores the result, used wherever none was supplied.
 */
package com.quanevan.tyty.common.model.imageloader;

public class NoopLoadCallback implements LoadCallback {

    @Override
    public void onResult(boolean success) {

    }
}
