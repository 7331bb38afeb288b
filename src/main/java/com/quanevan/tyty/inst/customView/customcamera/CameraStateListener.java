package com.quanevan.tyty.inst.customView.customcamera;

/**
 * Told by CameraController when the preview is running or the camera could not be used.
 */
public interface CameraStateListener {
    void onCameraOpened();

    void onError(String message);
}
