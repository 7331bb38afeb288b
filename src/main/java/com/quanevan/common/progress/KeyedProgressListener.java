/*
 * Receives progress for one item, named by key, as a current amount out of a total.
 */
package com.quanevan.common.progress;

public interface KeyedProgressListener {
    void onProgress(String key, long current, long total);
}
