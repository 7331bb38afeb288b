/*
 * PlayerCallback whose methods all do nothing, for places that must pass a listener but need no
 * playback or page events.
 */
package com.quanevan.tyty.common.model.playback;

import com.quanevan.tyty.common.model.photoshow.PlayerCallback;

public class NoopPhotoShowListener implements PlayerCallback {

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPageStart(int index) {

    }

    @Override
    public void onPageEnd(int index) {

    }

    @Override
    public void onPageProgress(int index) {

    }

    @Override
    public void onPageSkip(int index) {

    }

    @Override
    public void onPlayEnd() {

    }
}
