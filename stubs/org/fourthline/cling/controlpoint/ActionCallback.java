// Stand-in of Cling's action callback for this build: one UPnP action (name and input arguments) sent to a device's service, and its outcome.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ActionCallback {
    protected final Service service;
    final String action;
    final Map<String, String> input = new LinkedHashMap<>();

    protected ActionCallback(Service service) {
        this(service, null);
    }

    /** inputs: argument name, value, name, value ... */
    protected ActionCallback(Service service, String action, String... inputs) {
        this.service = service;
        this.action = action;
        for (int i = 0; i + 1 < inputs.length; i += 2) {
            input.put(inputs[i], inputs[i + 1]);
        }
    }

    public void success(ActionInvocation invocation) {
    }

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
