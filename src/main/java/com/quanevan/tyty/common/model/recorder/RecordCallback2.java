/*
 * Callback for a recorder's startup status and its persistent-silence error.
 */
package com.quanevan.tyty.common.model.recorder;

public interface RecordCallback2 {

    void onError(boolean error);

    void onStatus(boolean success);

}
