/*
 * Wraps one shared TRTC cloud instance for a live class: joining and leaving a room, local camera
 * preview and publishing, pulling remote main and screen-share streams, and, on the teacher's
 * device, keeping a server-side mix layout of the teacher plus the users who have joined. SDK
 * events are routed to listenerHub. Results that callers wait for come back through one-shot
 * fields (enterCallback, exitCallback, roleCallbacks), which the override handlers fire and then
 * clear. A preview must be running before mute, mirror, restart or suspend calls take effect,
 * because each of them checks previewing. destroy and release tear the instance down, and
 * reinitialize fetches a fresh shared instance and registers listenerHub on it again.
 */
package com.quanevan.tyty.inst.ui.live;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alvanex.core.Logger2;
import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.Services;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.ui.live_v2.LiveCallbacks;
import com.quanevan.tyty.inst.ui.live_v2.LiveRoomEventDispatcher;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiveTrtcManager extends TRTCCloudListener {
    private TRTCCloud trtcCloud;
    public boolean audioMuted;
    public boolean videoMuted;

    /**
     * Set by startPreview and cleared by stopPreview; it gates muteLocalAudio, muteLocalVideo,
     * setMirror, restartPreview, suspendVideo, resumeVideo and the preview teardown in destroy.
     */
    private boolean previewing;
    /**
     * Tracks whether a screen-share view was requested; the start and stop methods flip it before
     * their null checks.
     */
    private boolean subStreamOpen;
    private boolean oneToMany;
    private boolean enableSmallStream;
    private String  teacherId;
    /**
     * True only after onEnterRoom reports a positive code, and false again after onExitRoom.
     */
    private boolean inRoom;
    private boolean preferBigStream;    // 优先拉大画面
    private boolean destroyed;
    /**
     * Video mute state captured by suspendVideo and restored by resumeVideo.
     */
    private boolean savedVideoMuted;
    private boolean waitingForTeacher;  // 老师尚未进入房间
    /**
     * Users other than the teacher who are placed in the mix layout; only the teacher's enter and
     * leave handlers change it, and clearMixConfig empties it.
     */
    private List<String> mixUserIds = new ArrayList<>();
    /**
     * Holds the last view and encoding mode passed to startPreview, so restartPreview can rebuild
     * the preview without the caller passing them again.
     */
    private PreviewConfig previewConfig;
    /**
     * Per-user flag showing whether startRemoteView is active; a missing key counts as not
     * started.
     */
    private Map<String, Boolean> remoteStarted = new HashMap<>();
    private boolean frontCamera = true;
    private boolean mirror = false;

    HashMap<String, Integer> remoteStreamTypes;

    int tempCounter;
    int musicId = 0;

    /**
     * Users whose stream size was chosen through switchToBigStream or switchToSmallStream; a user
     * sits in at most one of the two sets, and startRemoteView applies its default size only to
     * users in neither.
     */
    private Set<String> bigStreamUsers = new HashSet<>();
    private Set<String> smallStreamUsers = new HashSet<>();

    private final TXAudioEffectManager audioEffect;
    private Activity activity;
    /**
     * Fired once by onEnterRoom with whether the join succeeded, then cleared.
     */
    private LiveStateCallbacks.CameraStateListener enterCallback;   // 进入房间回调
    /**
     * Fired once by onExitRoom, then cleared; addMicListener can chain more listeners onto it.
     */
    private LiveStateCallbacks.MicStateListener exitCallback;       // 退出房间回调

    /**
     * Holds at most one callback at a time, because switchRole clears the list before adding;
     * onSwitchRole drains it.
     */
    private List<LiveCallbacks.StatusCallback> roleCallbacks = new ArrayList<>();       // 切换腾讯云直播角色回调




    /**
     * Registered as the SDK listener in the constructor and in reinitialize; addListener adds
     * listeners to it, and release clears it and drops the reference.
     */
    protected LiveRoomEventDispatcher listenerHub = new LiveRoomEventDispatcher();


    /**
     * Takes the shared instance for the activity and registers listenerHub. teacherId later
     * decides whether this device manages the mix layout, oneToMany picks the multi-user or
     * single-user mix, and enableSmallStream controls whether a student also encodes a second,
     * low-quality stream.
     */
    public LiveTrtcManager(Activity activity, String teacherId, boolean oneToMany, boolean enableSmallStream) {
        previewConfig = new PreviewConfig();
        remoteStreamTypes = new HashMap<>();
        this.activity = activity;// 创建单例对象
        trtcCloud = TRTCCloud.sharedInstance(activity);

        // 设置TRTC回调
        trtcCloud.setListener(listenerHub);
        audioEffect = trtcCloud.getAudioEffectManager();
        this.teacherId = teacherId;
        this.oneToMany = oneToMany;
        this.enableSmallStream = enableSmallStream;
    }

    public void addListener(TRTCCloudListener listener) {
        listenerHub.addListener(listener);
    }

    /**
     * 加入房间
     */
    public void enterRoom(int roomId, boolean preferBigStream, boolean isRobot, LiveStateCallbacks.CameraStateListener listener) {
        this.enterCallback = listener;
        // The SDK app id, user id and signature come from the global app config and the logged-in
        // profile.
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams(AppGlobals.runtimeConfig.thirdPartyManager.imConfig.appId, AppGlobals.userSession.profile.txImUserId, AppGlobals.userSession.profile.usersig, roomId, "", "");
        // A robot joins as audience, so it can receive but not publish; other users keep the
        // default role of the params.
        if (isRobot) params.role = TRTCCloudDef.TRTCRoleAudience;

        this.preferBigStream = preferBigStream;
        // 默认只自动接收音频流，不自动接收视频流
        trtcCloud.setDefaultStreamRecvMode(true, false);
        trtcCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_LIVE);

        // Only the teacher's device sets up the mix; with an empty mixUserIds this first layout
        // holds the teacher alone.
        if (AppGlobals.userSession.profile.txImUserId.equals(teacherId)) {
            updateMixConfig();
        }
    }

    /**
     * 参会者和旁观者角色切换
     */
    public void switchRole(int role, LiveCallbacks.StatusCallback callback) {
        if (trtcCloud == null) return;
        // Clearing first means only the latest caller is notified in onSwitchRole, even while an
        // earlier switch is still pending.
        this.roleCallbacks.clear();
        if (null != callback) this.roleCallbacks.add(callback);
        trtcCloud.switchRole(role);
    }

    /**
     * 离开房间
     */
    public void exitRoom(LiveStateCallbacks.MicStateListener listener) {
        // The listener is kept until onExitRoom fires; calling exitRoom again before then replaces
        // it, dropping any listeners chained by addMicListener.
        this.exitCallback = listener;
        trtcCloud.exitRoom();
    }

    /**
     * 设置视频编码器参数
     */
    private void applyVideoEncoding(int encodingMode) {
        // Picks the teacher or the student encoder profile from the logged-in user's role.
        if (AppGlobals.userSession.isTeacher()) {
            applyTeacherEncoding();
        } else {
            applyStudentEncoding();
        }
    }

    private void applyTeacherEncoding() {
        if (trtcCloud == null) return;
        // 视频上传编码参数
        TRTCCloudDef.TRTCVideoEncParam mVideoParam = new TRTCCloudDef.TRTCVideoEncParam();
        // HD users get the higher resolution and bitrate pair, and everyone else gets the lower
        // pair.
        if (AppGlobals.userSession.isHdVideo()) {
            mVideoParam.videoResolution = 62;
            mVideoParam.videoBitrate    = 600; // 画质优化参数
        } else {
            mVideoParam.videoResolution = 50;
            mVideoParam.videoBitrate    = 100; // 画质优化参数
        }

        mVideoParam.videoFps         = 15;
        mVideoParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE; // 横屏分辨率
        trtcCloud.setVideoEncoderParam(mVideoParam);

        // 上行带宽估算导致的限速选项
        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.controlMode = TRTCCloudDef.VIDEO_QOS_CONTROL_SERVER; //本地模式 = 0，服务器模式 = 1，服务器模式时新版sdk各种弱网指标优于本地模式
        qosParam.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_CLEAR; //流畅 = 1，清晰 = 2
        trtcCloud.setNetworkQosParam(qosParam);

        trtcCloud.setVideoEncoderParam(mVideoParam);
        // The teacher never encodes a small stream, whatever enableSmallStream says, and pulls
        // remote users small by default.
        trtcCloud.enableEncSmallVideoStream(false, null);
        trtcCloud.setPriorRemoteVideoStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);
    }

    private void applyStudentEncoding() {
        if (trtcCloud == null) return;

        // 视频上传编码参数
        TRTCCloudDef.TRTCVideoEncParam mVideoParam = new TRTCCloudDef.TRTCVideoEncParam();
        // Without a small stream the main stream is the only one sent, so it uses the higher pair
        // even for non-HD students; with small streams on, the main stream uses a middle pair and
        // the small stream below carries the low pair.
        if (AppGlobals.userSession.isHdVideo() || !enableSmallStream) {
            mVideoParam.videoResolution = 62;
            mVideoParam.videoBitrate    = 600;
        } else {
            mVideoParam.videoResolution = 56;
            mVideoParam.videoBitrate    = 250;
        }

        mVideoParam.videoFps         = 15;
        mVideoParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE; // 横屏分辨率
        trtcCloud.setVideoEncoderParam(mVideoParam);

        // 上行带宽估算导致的限速选项
        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.controlMode = TRTCCloudDef.VIDEO_QOS_CONTROL_SERVER; //本地模式 = 0，服务器模式 = 1，服务器模式时新版sdk各种弱网指标优于本地模式
        qosParam.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_CLEAR; //流畅 = 1，清晰 = 2
        trtcCloud.setNetworkQosParam(qosParam);

        if (enableSmallStream) {
            // The small stream uses the same resolution, bitrate and frame rate as a non-HD
            // teacher's main stream.
            TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
            param.videoResolution = 50;
            param.videoBitrate    = 100; // 画质优化参数
            param.videoFps        = 15;
            param.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
            trtcCloud.enableEncSmallVideoStream(true, param);
        }
        // Remote streams default to small unless startRemoteView or switchToBigStream asks for
        // big.
        trtcCloud.setPriorRemoteVideoStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);
    }

    /**
     * 根据角色设置重力感应
     */
    private void setGSensorMode(boolean play) {
        if (trtcCloud == null)                return;
        // Non-teachers keep a UI-fixed layout as the device rotates, while the teacher gets no
        // G-sensor adjustment.
        trtcCloud.setGSensorMode(play ? TRTCCloudDef.TRTC_GSENSOR_MODE_UIFIXLAYOUT : TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE);
    }

    /**
     * 开启渲染本地视频流
     */
    public void startPreview(TXCloudVideoView videoView) {
        // Same as encoding mode 0 with audio left unmuted.
        startPreview(videoView, 0);
    }

    public void startPreview(TXCloudVideoView videoView, int encodingMode) {
        startPreview(videoView, false, encodingMode);
    }

    public void startPreview(final TXCloudVideoView videoView, final boolean mute, int encodingMode) {
        if (trtcCloud == null) {
            LSLogUtils.d("startPreview, but trtc is null");
            return;
        }

        // Stored before any SDK call so restartPreview can reuse them.
        previewConfig.view            = videoView;
        previewConfig.muteAudio       = mute;
        previewConfig.encodingMode    = encodingMode;

        LSLogUtils.d("startPreview， %s", videoView);

        // 设置视频编码参数
        applyVideoEncoding(encodingMode);

        trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        //横屏
        setGSensorMode(!AppGlobals.userSession.isTeacher());

        // The teacher's local view is rotated 90 degrees and the encoded stream 180 degrees, on
        // top of the fixed landscape encoder mode.
        if (AppGlobals.userSession.isTeacher()) {
            trtcCloud.setLocalViewRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_90);
            trtcCloud.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_180);
        }

        // 开启本地预览和推流
        trtcCloud.startLocalPreview(frontCamera, videoView);
        trtcCloud.startLocalAudio();

        trtcCloud.muteLocalVideo(false);
        // The audio mute is applied 200 ms later on the main handler, after startLocalAudio; the
        // null check covers a release in between. This path does not update audioMuted.
        AppGlobals.runtimeConfig.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (trtcCloud != null) trtcCloud.muteLocalAudio(mute);
            }
        }, 200);
        // previewing must be true before setMirror runs, because it returns early otherwise; the
        // call re-applies the stored mirror setting to the new preview.
        previewing = true;

        // update mirror
        setMirror(isMirror());
    }

    /**
     * 关闭渲染本地视频流
     */
    public void stopPreview() {
        // The SDK is touched only when a preview was running, but the flag is always reset, so
        // later mute and mirror calls are ignored.
        if (trtcCloud != null && previewing) {
            // 停止预览，移除view
            trtcCloud.stopLocalPreview();
            trtcCloud.stopLocalAudio();
        }
        previewing = false;
    }


    //发送sei 消息的接口
    public boolean sendSeiMessage(String txt) {
        // Sends the text once, as bytes in the platform default charset; returns false when the
        // cloud has been released, and otherwise the SDK's result.
        return sendSeiMessage(txt, 1);
    }

    private boolean sendSeiMessage(String txt, int count) {
        if (trtcCloud != null) {
            LSLogUtils.dSimple("SEI msg: %s", txt);
            return trtcCloud.sendSEIMsg(txt.getBytes(),count);
        } else {
            return false;
        }
    }



    // 更新视图区域
    public void restartPreview() {
        // Does nothing unless a preview is running; it rebuilds the preview with the stored view
        // and encoding so a changed layout is picked up. Local audio keeps running because only
        // the preview is stopped.
        if (trtcCloud != null && previewing) {
            trtcCloud.stopLocalPreview();
            applyVideoEncoding(previewConfig.encodingMode);

            // reassign view
            trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
            trtcCloud.startLocalPreview(frontCamera, previewConfig.view);
            trtcCloud.muteLocalVideo(false);

            // update mirror
            setMirror(isMirror());
        }
    }

    /**
     * 播放指定 userId 的远程视频流
     */
    public void startRemoteView(String userId, TXCloudVideoView videoView) {
        if (trtcCloud == null) return;
        if (isRemoteViewStarted(userId)) return;

        // A size is chosen only for users not yet set through switchToBigStream or
        // switchToSmallStream. With preferBigStream, the teacher's stream is pulled big and a
        // teacher viewer pulls students small, while a student viewing another student leaves the
        // current default in place; without it, every user is pulled small.
        if(!bigStreamUsers.contains(userId) && !smallStreamUsers.contains(userId)) {
            if (preferBigStream) {
                if (teacherId.equals(userId)) {
                    trtcCloud.setRemoteVideoStreamType(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                    LSLogUtils.d("默认拉流大画面");
                } else if (AppGlobals.userSession.isTeacher()) {
                    trtcCloud.setRemoteVideoStreamType(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);
                    LSLogUtils.d("默认拉流小画面");
                }
            } else {
                trtcCloud.setRemoteVideoStreamType(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);
                LSLogUtils.d("默认拉流小画面");
            }
        }


        trtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        trtcCloud.startRemoteView(userId, videoView);
        // Marks the user so a second call for the same user returns at the top without binding the
        // view again.
        remoteStarted.put(userId, true);

        LSLogUtils.d("开始拉取视频流," + userId);
    }

    public boolean isRemoteViewStarted(String userId) {
        // A user with no entry reads as not started instead of failing on unboxing.
        return remoteStarted.get(userId) != null && remoteStarted.get(userId);
    }

    /**
     * 停止播放指定 userId 的远程视频流
     */
    public void stopRemoteView(String userId) {
        if (trtcCloud == null) return;

        if (!isRemoteViewStarted(userId)) {
            return;
        }

        trtcCloud.stopRemoteView(userId);
        LSLogUtils.d("停止拉取视频流," + userId);
        // The entry is kept as false rather than removed; either way isRemoteViewStarted reports
        // not started.
        remoteStarted.put(userId, false);
    }

    /**
     * 播放指定 userId 的屏幕共享辅流
     */
    public synchronized void startSubStreamView(String userId, TXCloudVideoView videoSubView) {
        // Only one screen share is tracked, so an open one is stopped first, using the new userId,
        // before the new view is bound.
        if (subStreamOpen) {
            stopSubStreamView(userId);
        }
        // Set before the null checks, so a missing cloud or view still leaves the share marked
        // open, and the next stop call clears it.
        subStreamOpen = true;


        if (trtcCloud == null) return;
        if (videoSubView == null) {
            LSLogUtils.d("老师屏幕共享流没有载体");
            return;
        }

        trtcCloud.setRemoteSubStreamViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
        trtcCloud.startRemoteSubStreamView(userId, videoSubView);
        LSLogUtils.dAli("开始拉取老师屏幕共享流");
    }

    public boolean isSubStreamOpen(){
        return subStreamOpen;
    }


    /**
     * 关闭指定 userId 的屏幕共享辅流
     */
    public synchronized void stopSubStreamView(String userId) {
        if (!subStreamOpen) {
            LSLogUtils.dAli("已经关闭屏幕共享流");
            return;
        }
        // Cleared before the cloud check, so the flag still resets after release.
        subStreamOpen = false;

        if (trtcCloud == null) return;

        trtcCloud.stopRemoteSubStreamView(userId);
        LSLogUtils.dAli("停止拉取屏幕共享流");
    }

    /**
     * 是否在直播房间
     */
    public void setWaitingForTeacher(boolean waiting) {
        this.waitingForTeacher = waiting;
    }

    /**
     * Seat lists are handled only once the teacher has entered the room.
     */
    public boolean isSeatListEnabled() {
        return !waitingForTeacher;
    }

    /**
     * True while an exitRoom call still waits for onExitRoom.
     */
    public boolean hasMicListener() {
        return exitCallback != null;
    }

    /**
     * The listener runs after the pending exit callback, once the room has been left.
     */
    public void addMicListener(final LiveStateCallbacks.MicStateListener listener) {
        // Captures the current exit callback, which may be null or an earlier chain.
        final LiveStateCallbacks.MicStateListener pending = exitCallback;
        // Each call wraps the previous chain, so listeners run in the order they were added and
        // all receive the same value, which is true when onExitRoom fires.
        exitCallback = new LiveStateCallbacks.MicStateListener() {
            @Override
            public void onMicChanged(boolean available) {
                if (pending != null) pending.onMicChanged(available);
                listener.onMicChanged(available);
            }
        };
    }

    public boolean isInRoom() {
        return inRoom;
    }

    /**
     * 设置是否静音本地的音频流
     */
    public void muteLocalAudio(boolean mute) {
        // Ignored unless a preview is running; audioMuted changes only when the call reaches the
        // SDK.
        if (!previewing) return;
        trtcCloud.muteLocalAudio(mute);
        audioMuted = mute;
    }

    /**
     * 设置是否静音本地的视频画面
     */
    public void muteLocalVideo(boolean mute) {
        if (!previewing) return;
        trtcCloud.muteLocalVideo(mute);
        videoMuted = mute;
    }

    /**
     * 设置是否静音所有远端的音频流
     */
    public void muteAllRemoteAudio(boolean mute) {
        // Affects playback of every remote user and does not depend on previewing.
        trtcCloud.muteAllRemoteAudio(mute);
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }

    /**
     * switch front and back camera
     */
    public void switchCamera() {
        if (trtcCloud == null) return;

        trtcCloud.switchCamera();
        // Tracked here because the mirror rules in updateMirror depend on which camera is active.
        frontCamera = !frontCamera;
        updateMirror();
    }

    public void updateMirror() {
        if (trtcCloud == null) return;
        int type = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_AUTO;
        // With mirror on, the front camera gets DISABLE and the rear camera ENABLE; with mirror
        // off, the front camera gets AUTO and the rear camera DISABLE.
        if (mirror) {
            type = isFrontCamera() ? TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE : TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE;
        } else {
            type = isFrontCamera() ? TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_AUTO : TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE;
        }
        trtcCloud.setLocalViewMirror(type);

    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        if (trtcCloud == null) return;
        // Outside a preview the call is dropped entirely, so isMirror keeps its old value.
        if (!previewing) return;

        this.mirror = mirror;
        // The encoder mirror changes what remote viewers see; updateMirror then sets the local
        // preview separately.
        trtcCloud.setVideoEncoderMirror(mirror);
        updateMirror();
    }

    public void release() {
        // Repeated calls do nothing, because the cloud is null after the first one.
        if (trtcCloud != null) {
            destroy();
            // 移除回调
            trtcCloud = null;

            listenerHub.clearListeners();
            listenerHub = null;
        }
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        LSLogUtils.dAli("errorCode:%d\n,errMsg:%s", errCode, errMsg);
    }

    @Override
    public void onWarning(int errCode, String errMsg, Bundle extraInfo) {
        LSLogUtils.dSimple("warningCode:%d\n,warningMsg:%s", errCode, errMsg);
    }

    @Override
    public void onEnterRoom(long code) {
        // The SDK reports a positive value on success and a negative error code on failure; zero
        // is treated as failure here.
        inRoom = code > 0;
        LSLogUtils.dAli("用户进入房间， " + code);
        if (enterCallback != null) {
            enterCallback.onCameraChanged(code > 0);
            // Cleared so the listener fires at most once per enterRoom.
            enterCallback = null;
        }
    }

    @Override
    public void onExitRoom(int i) {
        inRoom = false;
        if (exitCallback != null) {
            // Always reports true, and the whole chain is dropped after one run.
            exitCallback.onMicChanged(true);
            exitCallback = null;
        }
    }

    // 腾讯云切换角色回调
    @Override
    public void onSwitchRole(int code, String msg) {
        super.onSwitchRole(code, msg);
        if(code == 0) {
            Logger2.debugObject("onSwitchRole:Success");

        } else {
            LSLogUtils.dAli("onSwitchRole:Fail code-> %d ,error-> %s", code,msg);
        }
        // Each callback is notified once with the outcome and then removed, so a later role switch
        // starts with an empty list.
        for (Iterator<LiveCallbacks.StatusCallback> it = this.roleCallbacks.iterator(); it.hasNext();) {
            LiveCallbacks.StatusCallback callback = it.next();
            if (code == 0)  callback.onSuccess();
            else            callback.onFailure(code, msg);
            it.remove();
        }
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        // Mix membership is maintained only on the teacher's device, which is detected by
        // comparing the local user id with teacherId.
        if (AppGlobals.userSession.profile.txImUserId.equals(teacherId)) {
            handleUserEnter(userId);
        }
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        if (AppGlobals.userSession.profile.txImUserId.equals(teacherId)) {
            handleUserLeave(userId);
        }
    }

    @Override
    @Deprecated
    public void onUserEnter(final String userId) {
    }

    @Override
    @Deprecated
    public void onUserExit(final String userId, int reason) {
    }

    @Override
    public void onUserVideoAvailable(final String userId, boolean available) {
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
    }

    @Override
    public void onUserAudioAvailable(final String userId, boolean available) {
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
    }

    @Override
    public void onFirstAudioFrame(String userId) {
    }

    @Override
    public void onSendFirstLocalVideoFrame(int streamType) {
    }

    @Override
    public void onSendFirstLocalAudioFrame() {
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
    }

    @Override
    public void onStatistics(TRTCStatistics trtcStatistics) {
    }


    public TRTCCloudDef.TRTCTranscodingConfig buildTranscodingConfig() {
        TRTCCloudDef.TRTCTranscodingConfig config = new TRTCCloudDef.TRTCTranscodingConfig();
        // Integer.valueOf throws NumberFormatException if the configured app or biz id is not
        // numeric.
        config.appId = Integer.valueOf(AppGlobals.runtimeConfig.thirdPartyManager.liveConfig.appid);
        config.bizId = Integer.valueOf(AppGlobals.runtimeConfig.thirdPartyManager.liveConfig.bizid);

        // 混流后整体的画面宽度，连麦中的所有子画面都是基于这个分辨率构建的
        config.videoWidth = 640;
        // 混流后整体的画面高度
        config.videoHeight = 480;
        // 混流后的整体的码率
        config.videoBitrate = 600;
        // 混流后的整体的帧率
        config.videoFramerate = 15;
        // 混流后的视频关键帧间隔/GOP-单位为秒
        config.videoGOP = 2;

        // 混流后的音频采样率
        config.audioSampleRate = 48000;
        // 混流后的音频码率
        config.audioBitrate = 64;
        // 混流后的音频声道数
        config.audioChannels = 1;

        return config;
    }

    private TRTCCloudDef.TRTCMixUser buildTeacherMixUser() {
        // The teacher tile covers the whole 640x480 canvas at the lowest layer, and other users
        // are drawn on top of it.
        TRTCCloudDef.TRTCMixUser teacherUser = new TRTCCloudDef.TRTCMixUser();
        teacherUser.userId = teacherId;
        teacherUser.zOrder = 1;
        teacherUser.x = 0;
        teacherUser.y = 0;
        teacherUser.width = 640;
        teacherUser.height = 480;
        return teacherUser;
    }


    public void updateMixConfig() {
        if (oneToMany) {
            applyMultiMix();
        } else {
            applySingleMix();
        }
    }

    private void applyMultiMix() {
        TRTCCloudDef.TRTCTranscodingConfig config = buildTranscodingConfig();
        config.mixUsers = new ArrayList<>();
        TRTCCloudDef.TRTCMixUser teacherUser = buildTeacherMixUser();
        config.mixUsers.add(teacherUser);

        // Tiles are one sixth of the canvas wide until there are more than six users, after which
        // they share the width evenly; all sit on the top row at a 4:3 height. For example, 4
        // users get width 106, height 79 and x at 0, 106, 212 and 318, while 8 users get width 80,
        // height 60, with the last tile at x 560.
        int offsetX = 640 / 6;
        if (mixUserIds.size() > 6) {
            offsetX = 640 / mixUserIds.size();
        }
        int offsetY = offsetX * 3 / 4;
        for (int i = 0; i < mixUserIds.size(); i++) {
            TRTCCloudDef.TRTCMixUser mixUser = new TRTCCloudDef.TRTCMixUser();
            mixUser.userId = mixUserIds.get(i);
            mixUser.zOrder = i + 2;  // 1 是老师
            mixUser.x = i * offsetX;
            mixUser.y = 0;
            mixUser.width = offsetX;
            mixUser.height = offsetY;
            config.mixUsers.add(mixUser);
            LSLogUtils.d("混流：" + mixUser.userId + "," + mixUser.zOrder + ", " + mixUser.x + ", " + mixUser.y);
        }

        // If the SDK reports an error for this layout, onSetMixTranscodingConfig sends it again.
        trtcCloud.setMixTranscodingConfig(config);
        logMultiMix(mixUserIds);
    }

    private void applySingleMix() {
        TRTCCloudDef.TRTCTranscodingConfig config = buildTranscodingConfig();

        TRTCCloudDef.TRTCMixUser teacherUser = buildTeacherMixUser();
        config.mixUsers = new ArrayList<>();
        config.mixUsers.add(teacherUser);

        // Single mode uses only the first entry; an empty list or an empty id leaves the teacher
        // alone in the mix.
        if (mixUserIds.size() > 0 && !TextUtils.isEmpty(mixUserIds.get(0))) {
            TRTCCloudDef.TRTCMixUser mixUser = new TRTCCloudDef.TRTCMixUser();
            mixUser.userId = mixUserIds.get(0);
            mixUser.zOrder = 2;
            mixUser.x = 0;
            mixUser.y = 0;
            // The student appears as a 224x168 (4:3) inset in the top-left corner over the
            // teacher's full frame.
            mixUser.width = 224;
            mixUser.height = 168;
            config.mixUsers.add(mixUser);
            LSLogUtils.d("混流：" + mixUser.userId + "," + mixUser.zOrder + ", " + mixUser.x + ", " + mixUser.y);
            // Logged only when a student tile is present.
            logSingleMix(mixUserIds);
        }

        trtcCloud.setMixTranscodingConfig(config);

    }

    private void logMultiMix(List<String> userIds) {
        // Nothing is sent for a null or empty list; each id is followed by a tab in the joined
        // value.
        if (userIds == null || userIds.size() == 0) return;
        AliLogBase log = new AliLogBase(eLogTopic.infoCollection, "live");
        StringBuilder sb = new StringBuilder();
        for (String userid : userIds) {
            sb.append(userid).append("\t");
        }
        log.addLog("message", "MixedFlowStart/一对多");
        log.addLog("mixUser", sb.toString());
        Services.aliLogService.send(log);
    }

    private void logSingleMix(List<String> userIds) {
        // Same as logMultiMix except for the message label.
        if (userIds == null || userIds.size() == 0) return;
        AliLogBase log = new AliLogBase(eLogTopic.infoCollection, "live");
        StringBuilder sb = new StringBuilder();
        for (String userid : userIds) {
            sb.append(userid).append("\t");
        }
        log.addLog("message", "MixedFlowStart/一对一");
        log.addLog("mixUser", sb.toString());
        Services.aliLogService.send(log);
    }

    private void clearMixConfig() {
        // Passing null to the SDK stops mixing, and emptying the list means a later
        // updateMixConfig starts with the teacher alone.
        mixUserIds.clear();
        trtcCloud.setMixTranscodingConfig(null);
    }

    public void playMusic(String uri, TXAudioEffectManager.TXMusicPlayObserver observer) {
        // The track is created with id 0; the seek, resume, pause and stop calls target musicId,
        // which starts at 0, so they act on the track started here. Each playMusic call reuses id
        // 0.
        TXAudioEffectManager.AudioMusicParam params = new TXAudioEffectManager.AudioMusicParam(0, uri);
        // 混音中是否发送音效到云端
        params.publish = true;
        audioEffect.startPlayMusic(params);
        audioEffect.setMusicObserver(params.id, observer);
    }


    public void seekMusic(int duration) {
        // The value is a position in milliseconds, passed to the SDK's seek call.
        audioEffect.seekMusicToPosInMS(musicId, duration);
    }

    public void resumeMusic() {
        audioEffect.resumePlayMusic(musicId);
    }

    public void pauseMusic() {
        audioEffect.pausePlayMusic(musicId);
    }

    public void stopMusic() {
        audioEffect.stopPlayMusic(musicId);
    }

    /**
     * 学生横竖屏切换时调用
     */
    public void suspendVideo() {
        if (previewing) {
            // A second suspend before a resume saves the already-muted state, and a resume without
            // a prior suspend restores the default false, which unmutes video.
            savedVideoMuted = isVideoMuted();
            muteLocalVideo(true);
        }
    }

    public void resumeVideo() {
        if (previewing) {
            muteLocalVideo(savedVideoMuted);
        }
    }

    public void switchToSmallStream(String userId) {
        if (trtcCloud == null) return;

        if (AppGlobals.userSession.profile.txImUserId.equals(userId)) return;    // 不对自己进行切换

        // The SDK is called only when the size actually changes; afterwards the user is kept in
        // exactly one of the two sets.
        if (!smallStreamUsers.contains(userId)) {
            LSLogUtils.d("开启小画面拉流, " + userId);
            trtcCloud.setRemoteVideoStreamType(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);
            smallStreamUsers.add(userId);
        }
        bigStreamUsers.remove(userId);
    }

    public void switchToBigStream(String userId) {
        if (trtcCloud == null) return;
        if (AppGlobals.userSession.profile.txImUserId.equals(userId)) return;    // 不对自己进行切换

        if (!bigStreamUsers.contains(userId)) {
            LSLogUtils.d("开启大画面拉流, " + userId);
            trtcCloud.setRemoteVideoStreamType(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            bigStreamUsers.add(userId);
        }
        smallStreamUsers.remove(userId);
    }

    public void removeUserStream(String userId) {
        // Forgets any explicit choice, so the next startRemoteView applies the default size again.
        bigStreamUsers.remove(userId);
        smallStreamUsers.remove(userId);
    }

    //each mix patch requires teacher
    private void handleUserEnter(String userId) {
        // 把大家弄到一起去混流
        if (oneToMany) {
            // Multi mode adds the user to the layout, while single mode replaces whoever was
            // shown.
            addMixUser(userId);
        } else {
            setSingleMixUser(userId);
        }
    }

    private void handleUserLeave(String userId) {
        if (oneToMany) {
            removeMixUser(userId);
        } else {
            removeSingleMixUser(userId);
        }
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> arrayList, int i) {
    }

    private void addMixUser(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            // Empty ids are not added, but the layout is still sent again. The list allows
            // duplicates, so a user entering twice gets a second tile, and a leave removes only
            // one occurrence.
            mixUserIds.add(userId);
        }
        applyMultiMix();
    }

    private void removeMixUser(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            mixUserIds.remove(userId);
        }
        applyMultiMix();
    }

    private void setSingleMixUser(String userId) {
        // Single mode holds at most one user, so the newest user to enter replaces the previous
        // one.
        mixUserIds.clear();
        if (!TextUtils.isEmpty(userId)) {
            mixUserIds.add(userId);
        }
        applySingleMix();
    }

    private void removeSingleMixUser(String userId) {
        // If some other user leaves, the list is unchanged and the same layout is sent again.
        if (!TextUtils.isEmpty(userId)) {
            mixUserIds.remove(userId);
        }
        applySingleMix();
    }


    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
    }

    @Override
    public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
    }

    @Override
    public void onRecvSEIMsg(final String userId, final byte[] message) {
    }

    @Override
    public void onStartPublishing(int err, String errMsg) {
    }

    @Override
    public void onStopPublishing(int err, String errMsg) {
    }

    @Override
    public void onStartPublishCDNStream(int err, String errMsg) {
    }

    @Override
    public void onStopPublishCDNStream(int err, String errMsg) {
    }

    @Override
    public void onSetMixTranscodingConfig(int err, String errMsg) {
        // Any non-zero error sends the current layout again, and success does nothing.
        switch (err) {
            case 0:
                break;
            default:
                updateMixConfig();
        }
    }

    @Override
    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount) {
    }

    @Override
    public void onConnectionLost() {

    }

    @Override
    public void onTryToReconnect() {
    }

    @Override
    public void onConnectionRecovery() {

    }

    @Override
    public void onCameraDidReady() {
    }

    @Override
    public void onMicDidReady() {

    }

    @Override
    public void onAudioEffectFinished(int effectId, int code) {
    }

    @Override
    public void onAudioRouteChanged(int newRoute, int oldRoute) {

    }

    @Override
    public void onConnectOtherRoom(String s, int i, String s1) {

    }

    @Override
    public void onDisConnectOtherRoom(int i, String s) {

    }

    public void stopAllRemoteViews() {
        if (trtcCloud != null) {
            trtcCloud.stopAllRemoteView();
        }
    }


    public void reinitialize(Activity activity) {
        // Tears down the old instance unless it is already destroyed, then takes a fresh shared
        // instance and registers listenerHub on it again. Only the SDK instance and its listener
        // are restored here, not the room or the preview.
        if (!isDestroyed()) {
            destroy();
        }
        trtcCloud = TRTCCloud.sharedInstance(activity);
        trtcCloud.setListener(listenerHub);
        destroyed = false;
    }

    public void destroy() {
        // Runs only once until reinitialize resets the flag.
        if (destroyed) return;
        // Remote views are stopped only when a local preview was running.
        if (previewing) {
            stopPreview();
            stopAllRemoteViews();
        }
        if (trtcCloud != null) {
            // The teacher's device clears the mix layout before the shared instance goes away.
            if (AppGlobals.userSession.profile.txImUserId.equals(teacherId)) {
                clearMixConfig();
            }
            // The listener is detached before the shared instance is destroyed.
            trtcCloud.setListener(null);
            TRTCCloud.destroySharedInstance();
        }
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }


    /**
     * Last arguments given to startPreview, read back by restartPreview.
     */
    private class PreviewConfig {
        TXCloudVideoView view;
        boolean muteAudio;
        int encodingMode;
    }
}
