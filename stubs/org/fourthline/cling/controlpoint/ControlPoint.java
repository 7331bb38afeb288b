// Stand-in of Cling's control point for this build: there is no UPnP network here, so a search finds nothing and every action fails on the main thread.
package org.fourthline.cling.controlpoint;

import android.os.Handler;
import android.os.Looper;

import org.fourthline.cling.model.message.UpnpResponse;

public class ControlPoint {

    private static final String NO_NETWORK = "no UPnP network here";

    private final Handler main = new Handler(Looper.getMainLooper());

    public void search() {
    }

    public void execute(final ActionCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.failure(null, new UpnpResponse(NO_NETWORK), NO_NETWORK);
            }
        });
    }
}
