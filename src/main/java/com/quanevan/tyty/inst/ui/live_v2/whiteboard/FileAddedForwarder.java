/*
 * Relays each file id reported through BoardHelper.ImagesCallback to the FinishListener in
 * callback, which must be set first.
 */
package com.quanevan.tyty.inst.ui.live_v2.whiteboard;

import com.quanevan.common.cominterface.FinishListener;

class FileAddedForwarder implements BoardHelper.ImagesCallback {
    FinishListener callback;

    @Override
    public void onFileAdded(String fileId) {
        callback.onFinish(fileId);
    }
}
