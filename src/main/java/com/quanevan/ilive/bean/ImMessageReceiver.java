/*
 * Forwards received course messages to a wrapped listener until release() is called. After that,
 * incoming data is dropped silently instead of reaching a listener that is being torn down.
 */
package com.quanevan.ilive.bean;

public class ImMessageReceiver implements iReceiveCustomMessageListener, iReceiveImMessageHolder {

    private iReceiveCustomMessageListener mListener;

    public ImMessageReceiver(iReceiveCustomMessageListener listener) {
        mListener = listener;
    }

    @Override
    public void release() {
        mListener = null;
    }

    @Override
    public void onReceive(CourseIMRecData recData) {
        if (mListener != null) {
            mListener.onReceive(recData);
        }
    }

}
