/*
 * Receives combined progress as a current amount out of an overall total.
 */
package com.quanevan.common.progress;

public interface TotalProgressListener {
    void onTotalChanged(long current, long total);
}
