/*
 * A TaskRunner bound to the Android Handler passed in, adding no behaviour of its own.
 */
package com.quanevan.service.storage;

import android.os.Handler;

import com.quanevan.service.common.TaskRunner;

public class StorageHandler extends TaskRunner {

    public StorageHandler(Handler handler) {
        super(handler);
    }

}
