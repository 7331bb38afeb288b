/*
 * Callbacks a review view uses to report start, stop, recording changes, item updates and page
 * events.
 */
package com.quanevan.tyty.inst.customView.review;

public interface ReviewCallback {
    void onStart();

    void onItemUpdated(String audioPath, int index);

    void onRecordingChanged(boolean isRecording);

    void onPageChanged(int pageIndex);

    void onStop();

    void onPageSelected(int pageIndex);

    void onPageFinished(int pageIndex);
}
