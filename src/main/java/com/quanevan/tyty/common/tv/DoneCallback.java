/*
 * Completion signal that carries no result. SeekCallback fires it after both success and failure.
 */
package com.quanevan.tyty.common.tv;

public interface DoneCallback {
    void onDone();
}
