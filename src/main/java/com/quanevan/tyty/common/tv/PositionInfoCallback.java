/*
 * Asks a renderer's AVTransport service for its playback position through Cling's GetPositionInfo
 * action. Only the elapsed track seconds are forwarded to a PositionCallback. Failures are logged
 * and never reach the listener, so a failed query gets no reply.
 */
package com.quanevan.tyty.common.tv;

import android.util.Log;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.GetPositionInfo;
import org.fourthline.cling.support.model.PositionInfo;

public class PositionInfoCallback extends GetPositionInfo {

    private String tag = "GetPositionInfoCallback";
    /**
     * Must be non-null, because received calls it without a check.
     */
    private PositionCallback listener;
    public PositionInfoCallback(Service service,PositionCallback listener) {
        super(service);
        this.listener = listener;
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation,
                        String defaultMsg) {
        Log.e(tag,  "failed");
    }

    // 上报当前播放位置（秒）
    @Override
    public void received(ActionInvocation actionInvocation, PositionInfo positionInfo) {
        listener.onElapsed(positionInfo.getTrackElapsedSeconds());
    }

    @Override
    public void success(ActionInvocation invocation) {
        // Delegating to super keeps the library's result handling, which builds the PositionInfo
        // that is passed to received.
        super.success(invocation);
    }

    public interface PositionCallback{
        void onElapsed(long current);
    }
}
