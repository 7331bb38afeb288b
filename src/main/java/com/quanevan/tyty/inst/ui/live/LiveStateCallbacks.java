/*
 * Groups listener interfaces for changes in microphone and camera availability.
 */
package com.quanevan.tyty.inst.ui.live;

public class LiveStateCallbacks {

    public interface MicStateListener {
        void onMicChanged(boolean available);
    }

    public interface CameraStateListener {
        void onCameraChanged(boolean available);
    }
}
