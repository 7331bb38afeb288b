// Stand-in for the iLive live-video SDK's entry point: no video engine runs here; it keeps the settings the app gives it.
package com.tencent.ilivesdk;

public class ILiveSDK {
    private static final ILiveSDK INSTANCE = new ILiveSDK();

    private final AVVideoCtrl videoCtrl = new AVVideoCtrl();
    private int appId;
    private int captureMode;

    public static ILiveSDK getInstance() {
        return INSTANCE;
    }

    /** The version of this stand-in. */
    public String getVersion() {
        return "stand-in";
    }

    public int getAppId() {
        return appId;
    }

    public void setCaptureMode(int captureMode) {
        this.captureMode = captureMode;
    }

    public AVVideoCtrl getAvVideoCtrl() {
        return videoCtrl;
    }

    /** The camera control of the video engine: keeps the rotation the picture is sent with. */
    public static class AVVideoCtrl {
        private int rotation;

        public void setRotation(int rotation) {
            this.rotation = rotation;
        }
    }
}
