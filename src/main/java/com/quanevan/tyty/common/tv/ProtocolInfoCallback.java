/*
 * Queries a device's ConnectionManager for its supported protocols through Cling's GetProtocolInfo
 * and reduces the answer to a yes or no for a ProtocolCallback. The returned sink and source
 * protocol lists are discarded, so the result only says whether the device answered. On failure
 * the library's default message is passed along.
 */
package com.quanevan.tyty.common.tv;

import android.util.Log;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.connectionmanager.callback.GetProtocolInfo;
import org.fourthline.cling.support.model.ProtocolInfos;

public class ProtocolInfoCallback extends GetProtocolInfo {

    private String tag = "GetProtocolInfoCallback";

    ProtocolCallback listener;

    public ProtocolInfoCallback(Service service, ControlPoint point, ProtocolCallback listener) {
        super(service, point);
        this.listener = listener;
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation,
                        String defaultMsg) {
        // Logs under the fixed tag "DMC" rather than the tag field.
        Log.e("DMC", "GetProtocolInfo  failure");
        listener.onResult(false, defaultMsg);
    }

    @Override
    public void received(ActionInvocation actionInvocation, ProtocolInfos sinkProtocolInfos,
                         ProtocolInfos sourceProtocolInfos) {

        // A true result always comes with null info.
        listener.onResult(true, null);
    }

    public interface ProtocolCallback{
        void onResult(boolean ok, String info);
    }
}
