/*
 * Told when a progress run starts, ends or resets, and given each progress value.
 */
package com.quanevan.tyty.common.model.photoshow;

public interface ProgressListener {

    void onProgressStart();

    void onProgressEnd();

    void onProgressReset();

    void onProgressUpdate(int progress);

}
