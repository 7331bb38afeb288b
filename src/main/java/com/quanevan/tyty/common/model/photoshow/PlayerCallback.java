/*
 * Notified when playback starts, when each page starts, progresses, ends or is skipped, and when
 * playback ends.
 */
package com.quanevan.tyty.common.model.photoshow;

public interface PlayerCallback {

    void onPlayStart();

    void onPageStart(int pageIndex);

    void onPageEnd(int pageIndex);

    void onPageProgress(int pageIndex);

    void onPageSkip(int pageIndex);

    void onPlayEnd();

}
