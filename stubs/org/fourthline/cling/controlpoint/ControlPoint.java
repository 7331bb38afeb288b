// Stand-in of Cling's control point for this build: there is no UPnP network here, so a search finds nothing; an action goes to the (stand-in) service it names and its outcome is reported on the main thread.
package org.fourthline.cling.controlpoint;

import android.os.Handler;
import android.os.Looper;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;

import java.util.Map;

public class ControlPoint {
    private static final String NO_NETWORK = "no UPnP network here";
    private final Handler main = new Handler(Looper.getMainLooper());

    public void search() {
    }

    public void execute(final ActionCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback.service == null || callback.action == null) {
                    callback.failure(null, new UpnpResponse(NO_NETWORK), NO_NETWORK);
                    return;
                }
                Map<String, String> output;
                try {
                    output = callback.service.invoke(callback.action, callback.input);
                } catch (Exception refused) {
                    callback.failure(null, new UpnpResponse(refused.getMessage()), refused.getMessage());
                    return;
                }
                callback.success(new ActionInvocation(output));
            }
        });
    }
}
