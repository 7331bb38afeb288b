package com.quanevan.tyty.common.activity.callback;

/**
 * ItemActionCallback with empty steps, so a caller overrides only the ones it needs (onStart runs
 * when the video played to its end, onStop when it failed, onReset when it was closed).
 */
public class PlayerCallback implements ItemActionCallback {

    @Override
    public void onStart() {
    }

    @Override
    public void onStartAt(int position) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onStopAt(int position) {
    }

    @Override
    public void onReset() {
    }
}
