/*
 * Callback for a single press-to-record gesture: a start, then either a stop (cancelled, failed or
 * too short) or a saved file path.
 */
package com.quanevan.tyty.common.model.recorder;

public interface RecordCallback {
    void onRecordStart();

    void onRecordStop();

    void onRecordSaved(String path);
}
