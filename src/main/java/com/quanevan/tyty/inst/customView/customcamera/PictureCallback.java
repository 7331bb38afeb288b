package com.quanevan.tyty.inst.customView.customcamera;

/**
 * Receives the encoded picture (in the configured image format) of CameraController.takePicture.
 */
public interface PictureCallback {
    void onPictureTaken(byte[] data);
}
