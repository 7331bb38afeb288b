/*
 * Callbacks reporting the start, stop and reset of an item action, optionally by position.
 */
package com.quanevan.tyty.common.activity.callback;

public interface ItemActionCallback {

    public void onStart();

    public void onStartAt(int position);

    public void onStop();

    public void onStopAt(int position);

    public void onReset();

}
