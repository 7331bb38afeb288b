package com.quanevan.tyty.inst.customView.customcamera;

/**
 * Receives every preview frame (NV21) while the preview runs.
 */
public interface PreviewCallback {
    void onPreviewFrame(byte[] data);
}
