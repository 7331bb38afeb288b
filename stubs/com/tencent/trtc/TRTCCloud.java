// Stand-in of the TRTC real-time audio/video SDK (com.tencent.trtc) for this build: a room is entered when the params name a user, a signature and a room (onEnterRoom with the milliseconds it took; otherwise onError and onEnterRoom with the SDK's code), a role switch in the room succeeds, exits report onExitRoom; media calls send and show nothing, as no audio/video service runs here.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TRTCCloud {

    public interface BGMNotify {
        void onBGMStart(int errCode);

        void onBGMProgress(long progress, long duration);

        void onBGMComplete(int errCode);
    }

    static final int ERR_TRTC_INVALID_ROOM_ID = -3318;
    static final int ERR_TRTC_INVALID_USER_ID = -3319;
    static final int ERR_TRTC_INVALID_USER_SIG = -3320;
    static final int ERR_NOT_IN_ROOM = -1;

    private static TRTCCloud instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TXAudioEffectManager audioEffectManager = new TXAudioEffectManager();
    private TRTCCloudListener listener;
    private boolean inRoom;

    /**
     * The context is ignored here.
     */
    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    /**
     * Only drops the reference and releases nothing, so events already posted still reach the old
     * instance's listener.
     */
    public static synchronized void destroySharedInstance() {
        instance = null;
    }

    public static void setLogLevel(int level) {
    }

    public static void setConsoleEnabled(boolean enabled) {
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }

    /** Runs the event on the main thread later, as the SDK reports asynchronously, to the listener set by then. */
    private void report(final Event event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    event.send(listener);
                }
            }
        });
    }

    private interface Event {
        void send(TRTCCloudListener listener);
    }

    /**
     * The scene argument and params.role are ignored, and only the three checks below can fail
     * entry; no connection to any server is made, unlike the SDK.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        final long start = System.currentTimeMillis();
        final int code = params.roomId <= 0 ? ERR_TRTC_INVALID_ROOM_ID : params.userId == null || params.userId.isEmpty() ? ERR_TRTC_INVALID_USER_ID
                : params.userSig == null || params.userSig.isEmpty() ? ERR_TRTC_INVALID_USER_SIG : 0;
        report(new Event() {
            @Override
            public void send(TRTCCloudListener l) {
                inRoom = code == 0;
                if (inRoom) {
                    l.onEnterRoom(Math.max(1, System.currentTimeMillis() - start));
                } else {
                    l.onError(code, "enterRoom params not valid", null);
                    l.onEnterRoom(code);
                }
            }
        });
    }

    public void exitRoom() {
        report(new Event() {
            @Override
            public void send(TRTCCloudListener l) {
                inRoom = false;
                l.onExitRoom(0);
            }
        });
    }

    /**
     * The role argument is ignored: success is reported whenever a room was entered, and no
     * sending starts or stops as it would with the SDK.
     */
    public void switchRole(int role) {
        report(new Event() {
            @Override
            public void send(TRTCCloudListener l) {
                if (inRoom) {
                    l.onSwitchRole(0, "");
                } else {
                    l.onSwitchRole(ERR_NOT_IN_ROOM, "not in a room");
                }
            }
        });
    }

    /** No SEI message leaves this machine. */
    public boolean sendSEIMsg(byte[] data, int repeatCount) {
        // Always false here, where the SDK gives true once the message is accepted for sending.
        return false;
    }

    // The calls below set up or show media that has no engine here; they change nothing.

    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
    }

    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
    }

    public void enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam smallParam) {
    }

    public void setPriorRemoteVideoStreamType(int streamType) {
    }

    public void setRemoteVideoStreamType(String userId, int streamType) {
    }

    public void setGSensorMode(int mode) {
    }

    public void setBeautyStyle(int style, int beauty, int white, int ruddiness) {
    }

    public void setLocalViewFillMode(int mode) {
    }

    public void setLocalViewRotation(int rotation) {
    }

    public void setLocalViewMirror(int mirrorType) {
    }

    public void setVideoEncoderRotation(int rotation) {
    }

    public void setVideoEncoderMirror(boolean mirror) {
    }

    public void setRemoteViewFillMode(String userId, int mode) {
    }

    public void setRemoteSubStreamViewFillMode(String userId, int mode) {
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
    }

    public void stopLocalPreview() {
    }

    public void startLocalAudio() {
    }

    public void stopLocalAudio() {
    }

    public void muteLocalVideo(boolean mute) {
    }

    public void muteLocalAudio(boolean mute) {
    }

    public void muteAllRemoteAudio(boolean mute) {
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
    }

    public void stopRemoteView(String userId) {
    }

    public void stopAllRemoteView() {
    }

    public void startRemoteSubStreamView(String userId, TXCloudVideoView view) {
    }

    public void stopRemoteSubStreamView(String userId) {
    }

    public void switchCamera() {
    }

    public void stopSpeedTest() {
    }
}
