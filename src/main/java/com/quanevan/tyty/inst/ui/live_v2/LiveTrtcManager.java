/*
 * Wraps the shared TRTCCloud instance for a live class: entering and leaving rooms, local camera
 * and microphone capture, choosing big or small remote streams, switching roles, and building the
 * cloud mix layout. The constructor registers this object and the caller's listener with a
 * LiveRoomEventDispatcher, which becomes the SDK listener, so room events drive both the room
 * callback and the mix here. mixUserIds is the shared state behind the mix: onUserEnter adds ids
 * and onRemoteUserLeaveRoom removes them, but only while the session user matches selfUserId.
 * After release() nulls trtcCloud, most methods return early.
 */
package com.quanevan.tyty.inst.ui.live_v2;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alvanex.core.Logger2;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.Services;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.ui.live_v2.LiveCallbacks.ConfirmCallback;
import com.quanevan.tyty.inst.ui.live_v2.LiveCallbacks.StatusCallback;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LiveTrtcManager extends TRTCCloudListener {

    private final static String LOG_TAG = LiveTrtcManager.class.getSimpleName();

    /**
     * Installed as the SDK listener in the constructor and holds both this manager and the
     * caller's listener.
     */
    private LiveRoomEventDispatcher listenerProxy = new LiveRoomEventDispatcher();
    /**
     * Room-entry callback, replaced by every enterRoom or joinRoomWithScene call and answered from
     * onEnterRoom or onError.
     */
    private ConfirmCallback callback;

    private TRTCCloud trtcCloud;

    /**
     * Set by startLocalPreview; it gates pauseLocalVideo, resumeLocalVideo and the stop steps in
     * release().
     */
    private boolean localPreviewing;

    private boolean localAudioMuted;

    private boolean localVideoMuted;

    /**
     * Holds at most one callback, because switchRole clears it before adding; onSwitchRole empties
     * it.
     */
    private List<StatusCallback> switchRoleCallbacks = new ArrayList<>();
    /**
     * Mute state captured by pauseLocalVideo so that resumeLocalVideo can restore it rather than
     * always unmuting.
     */
    private boolean savedVideoMuted;
    /**
     * Flipped by switchCamera without asking the SDK, so it starts true to match startLocalPreview
     * opening the front camera.
     */
    private boolean frontCamera = true;

    private boolean mixing;
    /**
     * Remote user ids in mix order; in one-to-many mode the index gives the grid column, and in
     * one-to-one mode the last entry is the mixed stream.
     */
    private List<String> mixUserIds = new ArrayList<>();

    // 正在拉取大画面的状态
    private Set<String> bigStreamUsers = new HashSet<>();
    /**
     * A user is in at most one of the two stream sets, because each setter removes the id from the
     * other set.
     */
    private Set<String> smallStreamUsers = new HashSet<>();
    /**
     * The user's mirror toggle; drives the encoder mirror and, together with frontCamera, the
     * local view mirror.
     */
    private boolean localMirror = false;
    private boolean subStreamViewing = false;

    /**
     * Compared with the session's txImUserId; mixing is started, updated or stopped only when the
     * two are equal.
     */
    private String selfUserId;
    private boolean oneToManyMode;
    /**
     * Divides the 640-pixel mix width into grid cells, so it must be non-zero: a value of 4 gives
     * 160x120 cells.
     */
    private int columnCount;

    /**
     * Takes the shared SDK instance and routes its events through the dispatcher before any room
     * is entered.
     */
    public LiveTrtcManager(BaseActivity activity, String selfUserId, boolean oneToManyMode, int columnCount, TRTCCloudListener listener) {
        this.selfUserId = selfUserId;
        this.oneToManyMode = oneToManyMode;
        this.columnCount = columnCount;
        listenerProxy.addListener(this);
        listenerProxy.addListener(listener);
        trtcCloud = TRTCCloud.sharedInstance(activity);
        trtcCloud.setListener(listenerProxy);

        // Runs after trtcCloud is assigned, because applyBeauty does nothing while the field is
        // null.
        applyBeauty();
    }

    public void stopMixing() {
        if (trtcCloud == null) {
            return;
        }
        // 只取消自己的混流
        String selfUserId = AppGlobals.userSession.profile.txImUserId;
        // When the session user differs from the id given at construction, nothing is cleared and
        // mixUserIds keeps its entries.
        if (selfUserId.equals(this.selfUserId)) {
            Log.d(LOG_TAG, "混流取消");
            // A null config asks the SDK to drop the current cloud mix.
            trtcCloud.setMixTranscodingConfig(null);
            reportMixStop();
            mixing = false;
            mixUserIds.clear();
        }
    }

    /**
     * In one-to-many mode userId may be null, which re-sends the current list unchanged; in
     * one-to-one mode a null id is ignored.
     */
    private void startMixing(String userId) {
        if (oneToManyMode) {
            startOneToManyMix(userId);
        } else {
            startOneToOneMix(userId);
        }
    }

    /**
     * Example: with [a, b, c], removing b leaves [a, c]; one-to-many rebuilds with a in column 0
     * and c in column 1, and one-to-one re-mixes c. Removing an id that is not listed still
     * re-sends the config unless the list is empty.
     */
    private void removeMixUser(String userId) {
        mixUserIds.remove(userId);
        if (mixUserIds.size() == 0) {
            stopMixing();
        } else {
            startMixing(oneToManyMode ? null : mixUserIds.get(mixUserIds.size() - 1));
        }
    }

    /**
     * Joins the ids with a tab after each one, for example "a\tb\t"; a null or empty list sends
     * nothing.
     */
    private void reportOneToManyMixStart(List<String> mixStreams) {
        if(mixStreams == null || mixStreams.size() == 0){
            return;
        }

        AliLogBase log = new AliLogBase(eLogTopic.infoCollection, "live");
        StringBuilder sb = new StringBuilder();
        for (String stream : mixStreams) {
            sb.append(stream).append("\t");
        }
        log.addLog("message", "MixedFlowStart/一对多");
        log.addLog("mixUser", sb.toString());
        Services.aliLogService.send(log);
    }

    private void reportOneToOneMixStart(List<String> mixStreams) {
        if(mixStreams == null || mixStreams.size() == 0){
            return;
        }

        AliLogBase log = new AliLogBase(eLogTopic.infoCollection, "live");
        StringBuilder sb = new StringBuilder();
        for(String stream : mixStreams){
            sb.append(stream).append("\t");
        }
        log.addLog("message", "MixedFlowStart/一对一");
        log.addLog("mixUser", sb.toString());
        Services.aliLogService.send(log);
    }

    /**
     * Sent on every stopMixing that passes the user check, whether or not a mix was running.
     */
    private void reportMixStop() {
        AliLogBase log = new AliLogBase(eLogTopic.infoCollection, "live");
        log.addLog("message", "MixedFlowStop");
        Services.aliLogService.send(log);
    }

    // 一对多模式的混流
    private void startOneToManyMix(String newStreamId) {
        if (trtcCloud == null) {
            return;
        }

        int bgWidth = 640;
        // Integer division: with 3 columns each cell is 213 wide and 213*3/4 = 159 high.
        int gridWidth = bgWidth / columnCount;
        TRTCCloudDef.TRTCTranscodingConfig config = new TRTCCloudDef.TRTCTranscodingConfig();

        // The ids come from config strings; Integer.valueOf throws NumberFormatException if one is
        // not numeric.
        config.appId = Integer.valueOf(AppGlobals.runtimeConfig.thirdPartyManager.liveConfig.appid);
        config.bizId = Integer.valueOf(AppGlobals.runtimeConfig.thirdPartyManager.liveConfig.bizid);
        config.videoWidth = 640;
        config.videoHeight = 480;
        config.videoBitrate = 600;
        config.videoFramerate = 15;
        config.videoGOP = 2;
        config.audioSampleRate = 48000;
        config.audioBitrate = 64;
        config.audioChannels = 2;
        config.mixUsers = new ArrayList<>();

        // The local stream fills the whole 640x480 canvas at the lowest zOrder, so every remote
        // cell is drawn over it.
        TRTCCloudDef.TRTCMixUser mixUser1 = new TRTCCloudDef.TRTCMixUser();
        mixUser1.userId = selfUserId;
        mixUser1.zOrder = 1;
        mixUser1.x = 0;
        mixUser1.y = 0;
        mixUser1.width = 640;
        mixUser1.height = 480;
        config.mixUsers.add(mixUser1);


        // Existing ids are laid out left to right in one row along the top edge, and later ones
        // get a higher zOrder; with 160-pixel cells, index 2 sits at x = 320.
        for (int i = 0; i < mixUserIds.size(); i++) {
            TRTCCloudDef.TRTCMixUser mixUser = new TRTCCloudDef.TRTCMixUser();
            mixUser.userId = mixUserIds.get(i);
            mixUser.zOrder = 2 + i;
            mixUser.x = i * gridWidth;
            mixUser.y = 0;
            mixUser.width = gridWidth;
            mixUser.height = gridWidth * 3 / 4;

            config.mixUsers.add(mixUser);
            Log.d(LOG_TAG, "混流：" + mixUser.userId + "," + mixUser.zOrder + ", " + mixUser.x + ", " + mixUser.y);
        }

        // A new id takes the next free slot and is recorded; a null or already-listed id just
        // re-sends the existing layout.
        if (newStreamId != null && !mixUserIds.contains(newStreamId)) {
            TRTCCloudDef.TRTCMixUser mixUser = new TRTCCloudDef.TRTCMixUser();
            mixUser.userId = newStreamId;
            mixUser.zOrder = 2 + mixUserIds.size();
            mixUser.x = mixUserIds.size() * gridWidth;
            mixUser.y = 0;
            mixUser.width = gridWidth;
            mixUser.height = gridWidth * 3 / 4;

            mixUserIds.add(newStreamId);
            config.mixUsers.add(mixUser);
            Log.d(LOG_TAG, "混流：" + mixUser.userId + "," + mixUser.zOrder + ", " + mixUser.x + ", " + mixUser.y);
        }

        // Each call replaces the whole previous mix config, and the report lists every id now in
        // mixUserIds.
        trtcCloud.setMixTranscodingConfig(config);
        mixing = true;
        reportOneToManyMixStart(mixUserIds);
    }

    // 一对一，混两个流
    private void startOneToOneMix(String streamId) {
        // A null id returns before any config is built; an empty string passes this check but
        // skips the block below, so the config is sent with no mix users added here.
        if (trtcCloud == null || streamId == null) {
            return;
        }

        TRTCCloudDef.TRTCTranscodingConfig config = new TRTCCloudDef.TRTCTranscodingConfig();
        config.appId = Integer.valueOf(AppGlobals.runtimeConfig.thirdPartyManager.liveConfig.appid);
        config.bizId = Integer.valueOf(AppGlobals.runtimeConfig.thirdPartyManager.liveConfig.bizid);
        config.videoWidth = 640;
        config.videoHeight = 480;
        config.videoBitrate = 600;
        config.videoFramerate = 15;
        config.videoGOP = 2;
        config.audioSampleRate = 48000;
        config.audioBitrate = 64;
        config.audioChannels = 2;

        TRTCCloudDef.TRTCMixUser mixUser1 = new TRTCCloudDef.TRTCMixUser();
        mixUser1.userId = selfUserId;
        mixUser1.zOrder = 1;
        mixUser1.x = 0;
        mixUser1.y = 0;
        mixUser1.width = 640;
        mixUser1.height = 480;

        if (!TextUtils.isEmpty(streamId)) {
            // The remote stream is a 224x168 window (256 and 192 scaled by 0.875) in the top-left
            // corner. Only this one stream is mixed, even though mixUserIds may hold more ids for
            // removeMixUser to fall back on.
            TRTCCloudDef.TRTCMixUser mixUser2 = new TRTCCloudDef.TRTCMixUser();
            mixUser2.userId = streamId;
            mixUser2.zOrder = 2;
            mixUser2.x = 0;
            mixUser2.y = 0;
            mixUser2.width = (int) (256 * 0.875f);
            mixUser2.height = (int) (192 * 0.875f);
            // Keeps the list free of duplicates when the same user enters twice.
            if (!mixUserIds.contains(streamId)) {
                mixUserIds.add(streamId);
            }
            config.mixUsers = new ArrayList<>();
            config.mixUsers.add(mixUser1);
            config.mixUsers.add(mixUser2);
            Log.d(LOG_TAG, "混流：" + mixUser2.userId + "," + mixUser2.zOrder + ", " + mixUser2.x + ", " + mixUser2.y);

            // 新增成功 上报日志
            reportOneToOneMixStart(mixUserIds);
        }

        trtcCloud.setMixTranscodingConfig(config);
        mixing = true;
    }

    /**
     * Preview, mixing and remote views are stopped only if a preview was started. The listener is
     * detached before the shared instance is destroyed, and the nulled field turns most later
     * calls into no-ops.
     */
    public void release() {
        if (localPreviewing) {
            stopLocalPreview();
            stopAll();
        }

        if (trtcCloud != null) {
            trtcCloud.setListener(null);
            TRTCCloud.destroySharedInstance();
        }

        trtcCloud = null;
    }

    /**
     * Must be called before release(): unlike most methods here, it calls trtcCloud without a null
     * check. Credentials come from global config and the session, and tiRoomIDs is used as the
     * numeric room id.
     */
    public void enterRoom(final BaseActivity activity, final int tiRoomIDs, ConfirmCallback callback) {
        this.callback = callback;

        Logger2.debugObject("大课学生进入房间");
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams(
                AppGlobals.runtimeConfig.thirdPartyManager.imConfig.appId,
                AppGlobals.userSession.profile.txImUserId,
                AppGlobals.userSession.profile.usersig,
                tiRoomIDs,
                "",
                "");
        // 大课场景从观众的角色开始，之后可以切换为主播
        trtcParams.role = TRTCCloudDef.TRTCRoleAudience;
        trtcCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
    }

    // 加入房间
    public void joinRoomWithScene(int tiClassId, int scene, ConfirmCallback callback) {
        this.callback = callback;

        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams(
                AppGlobals.runtimeConfig.thirdPartyManager.imConfig.appId,
                AppGlobals.userSession.profile.txImUserId,
                AppGlobals.userSession.profile.usersig,
                tiClassId,
                "",
                "");
        trtcCloud.enterRoom(trtcParams, scene);

        // 进房后取消自己的混流
        stopMixing();
    }

    // 以直播场景加入房间
    public void joinRoom(int tiClassId, ConfirmCallback callback) {
        joinRoomWithScene(tiClassId, TRTCCloudDef.TRTC_APP_SCENE_LIVE, callback);
    }

    /**
     * Only leaves the room; mix lists, stream preferences and callbacks stay as they are.
     */
    public void exitRoom() {
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
            LSLogUtils.dAli("退出房间");
        }
    }

    /**
     * Chooses 640x480 at 600 kbps or 320x240 at 250 kbps from the session quality setting. It lets
     * the server control network QoS with a preference for clarity, and adds a 160x120, 100 kbps
     * small stream.
     */
    private void configureVideoEncoder() {
        if (trtcCloud == null) {
            return;
        }

        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();

        if (AppGlobals.userSession.useHighVideoQuality()) {
            param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_480;
            param.videoBitrate = 600;
        } else {
            param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_240;
            param.videoBitrate = 250;
        }
        param.videoFps = 15;
        param.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
        trtcCloud.setVideoEncoderParam(param);

        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.controlMode = TRTCCloudDef.TRTC_QOS_CONTROL_SERVER;
        qosParam.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_CLEAR;
        trtcCloud.setNetworkQosParam(qosParam);

        TRTCCloudDef.TRTCVideoEncParam param2 = new TRTCCloudDef.TRTCVideoEncParam();
        param2.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_120;
        param2.videoBitrate = 100;
        param2.videoFps = 15;
        param2.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;

        trtcCloud.setVideoEncoderParam(param);
        trtcCloud.enableEncSmallVideoStream(true, param2);
        // Remote users default to their small stream unless a big one is requested per user.
        trtcCloud.setPriorRemoteVideoStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);
    }

    // 启动观看远端用户视频
    public void startRemoteVideo(String userId, TXCloudVideoView videoView) {
        if (trtcCloud == null) {
            return;
        }

        if (bigStreamUsers.contains(userId)) {
            trtcCloud.setRemoteVideoStreamType(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        } else {
            trtcCloud.setRemoteVideoStreamType(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);
        }

        trtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
        trtcCloud.startRemoteView(userId, videoView);
    }

    // 强制设置某个人拉取小画面
    public void setRemoteSmallStream(String userId) {
        if (trtcCloud == null) {
            return;
        }

        if(AppGlobals.userSession.profile.txImUserId.equals(userId)){
            return;
        }

        if (!smallStreamUsers.contains(userId)) {
            LSLogUtils.d("开启小画面拉流, " + userId);
            trtcCloud.setRemoteVideoStreamType(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);
            smallStreamUsers.add(userId);
        }

        bigStreamUsers.remove(userId);
    }

    /**
     * Mirror of setRemoteSmallStream: ignores the local user and calls the SDK only on the first
     * big request for a user.
     */
    public void setRemoteBigStream(String userId) {
        if (trtcCloud == null) {
            return;
        }
        if(AppGlobals.userSession.profile.txImUserId.equals(userId)){
            return;
        }

        if (!bigStreamUsers.contains(userId)) {
            LSLogUtils.d("开启大画面拉流, " + userId);
            trtcCloud.setRemoteVideoStreamType(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            bigStreamUsers.add(userId);
        }

        smallStreamUsers.remove(userId);
    }

    // 清除某个人的大小画面拉流设置
    public void removeRemoteStreamPreference(String userId) {
        bigStreamUsers.remove(userId);
        smallStreamUsers.remove(userId);
    }


    public void startSubStreamView(String userId, TXCloudVideoView videoView) {
        if (trtcCloud == null) {
            return;
        }

        trtcCloud.setRemoteSubStreamViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
        trtcCloud.startRemoteSubStreamView(userId, videoView);
        subStreamViewing = true;
        LSLogUtils.dAli("开始拉取老师屏幕共享流");
    }

    /**
     * Leaves that user's big or small preference in place for the next startRemoteVideo.
     */
    public void stopRemoteView(String userId) {
        if (trtcCloud == null) {
            return;
        }

        trtcCloud.stopRemoteView(userId);
        LSLogUtils.d("停止拉取视频流," + userId);
    }

    /**
     * A callback still waiting from an earlier switch is dropped without being notified; a null
     * callback means no one is told of the result, which arrives in onSwitchRole.
     */
    public void switchRole(int newRoleCode, StatusCallback callback) {
        if (trtcCloud == null) {
            return;
        }

        switchRoleCallbacks.clear();
        if (callback != null) {
            switchRoleCallbacks.add(callback);
        }
        trtcCloud.switchRole(newRoleCode);
    }

    public boolean isSubStreamViewing() {
        return subStreamViewing;
    }

    public void stopSubStreamView(String userId) {
        if (trtcCloud == null) {
            return;
        }

        trtcCloud.stopRemoteSubStreamView(userId);
        subStreamViewing = false;
        LSLogUtils.dAli("停止拉取屏幕共享流");
    }

    /**
     * Mixing is cleared only if the user check in stopMixing passes, but remote views are always
     * stopped while the SDK object exists.
     */
    public void stopAll() {
        stopMixing();
        if (trtcCloud != null) {
            trtcCloud.stopAllRemoteView();
        }
    }

    /**
     * The encoder is configured before capture starts, so the first frames already use the chosen
     * resolution and the small stream.
     */
    public void startLocalPreview(TXCloudVideoView videoView) {
        if (trtcCloud == null) {
            LSLogUtils.d("startRemoteView, but trtc is null");
            return;
        }

        LSLogUtils.d("startRemoteView， %s", videoView);

        configureVideoEncoder();
        trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);

        enableGSensor();
        // true opens the front camera, which matches the initial value of frontCamera.
        trtcCloud.startLocalPreview(true, videoView);
        trtcCloud.startLocalAudio();

        // Video is unmuted through muteLocalVideo so that localVideoMuted is updated; audio goes
        // straight to the SDK and leaves localAudioMuted as it was.
        muteLocalVideo(false);
        trtcCloud.muteLocalAudio(false);

        localPreviewing = true;
    }

    /**
     * Example: if the user had muted video, saved is true and resume keeps it muted; otherwise
     * resume unmutes it.
     */
    public void pauseLocalVideo() {
        if (localPreviewing) {
            savedVideoMuted = isLocalVideoMuted();
            muteLocalVideo(true);
        }
    }

    public void resumeLocalVideo() {
        if (localPreviewing) {
            muteLocalVideo(savedVideoMuted);
        }
    }

    public void stopLocalPreview() {
        if (trtcCloud != null) {
            trtcCloud.stopLocalPreview();
        }
    }

    public void stopLocalAudio() {
        if (trtcCloud != null) {
            trtcCloud.stopLocalAudio();
        }
    }

    /**
     * Keeps localVideoMuted in step with the SDK, which isLocalVideoMuted and pauseLocalVideo rely
     * on.
     */
    public void muteLocalVideo(boolean mute) {
        if (trtcCloud == null) {
            return;
        }

        trtcCloud.muteLocalVideo(mute);
        localVideoMuted = mute;
    }

    public void muteLocalAudio(boolean mute) {
        if (trtcCloud == null) {
            return;
        }
        LSLogUtils.dAli("设置本地麦克风状态" + mute);
        trtcCloud.muteLocalAudio(mute);
        localAudioMuted = mute;
    }

    /**
     * frontCamera is flipped locally and the view mirror is recomputed, because the mirror value
     * depends on which camera is active.
     */
    public void switchCamera() {
        if (trtcCloud == null) {
            return;
        }

        trtcCloud.switchCamera();
        frontCamera = !frontCamera;
        updateLocalMirror(-1);
    }

    private void applyBeauty() {
        if (trtcCloud == null) {
            return;
        }
        // Natural style, with 5 for each of the three strength arguments.
        trtcCloud.setBeautyStyle(TRTCCloudDef.TRTC_BEAUTY_STYLE_NATURE, 5, 5, 5);
    }

    public void updateLocalMirror(int type) {
        if (trtcCloud == null) {
            return;
        }

        // 0自动，1开启镜像，2关闭镜像
        int localMirrorValue;
        // With the toggle off, the front camera uses auto and the rear camera is not mirrored;
        // with it on, the front camera turns mirroring off and the rear camera turns it on.
        if (localMirror) {
            if (isFrontCamera()) {
                localMirrorValue = 2;
            } else {
                localMirrorValue = 1;
            }
        } else {
            if (isFrontCamera()) {
                localMirrorValue = 0;
            } else {
                localMirrorValue = 2;
            }
        }
        trtcCloud.setLocalViewMirror(localMirrorValue);
    }

    /**
     * The encoder flag sets what remote viewers see, and updateLocalMirror then recomputes the
     * local preview to match the new toggle.
     */
    public void toggleMirror() {
        if (trtcCloud == null) {
            return;
        }
        localMirror = !localMirror;
        trtcCloud.setVideoEncoderMirror(localMirror);
        updateLocalMirror(-1);
    }

    private void enableGSensor() {
        if (trtcCloud == null) {
            return;
        }

        // Applied before the preview starts, from startLocalPreview.
        trtcCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_UIFIXLAYOUT);
    }

    public void stopSpeedTest() {
        if (trtcCloud == null) {
            return;
        }
        trtcCloud.stopSpeedTest();
    }

    // -----------------TRTCCloudListener---------------

    @Override
    public void onEnterRoom(long result) {
        super.onEnterRoom(result);

        // The callback set by the latest enterRoom or joinRoomWithScene call is notified of a
        // successful entry; a failed one (negative result) is cancelled here, or for -3301
        // through onError.
        if (callback != null && result >= 0) {
            callback.onConfirm();
        } else if (callback != null && result != -3301) {
            callback.onCancel();
        }
    }

    @Override
    public void onExitRoom(int reason) {
        super.onExitRoom(reason);
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        super.onError(errCode, errMsg, extraInfo);

        // Only this error code reaches the room callback from here. Other failed entries reach it
        // through onEnterRoom, and every other error goes only to super.
        if (errCode == -3301) {
            if(callback != null){
                callback.onCancel();
            }
        }
    }

    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
        super.onWarning(warningCode, warningMsg, extraInfo);
    }

    @Override
    public void onUserEnter(String userId) {
        super.onUserEnter(userId);

        // 只有自己的推流才混流
        String selfUserId = AppGlobals.userSession.profile.txImUserId;
        // Every remote user who enters is mixed; in one-to-one mode each newcomer replaces the
        // stream mixed before.
        if (selfUserId.equals(this.selfUserId)) {
            startMixing(userId);
        }
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {

        String selfUserId = AppGlobals.userSession.profile.txImUserId;
        // The mix is updated before the base listener is told that the user left.
        if (selfUserId.equals(this.selfUserId)) {
            removeMixUser(userId);
        }
        super.onRemoteUserLeaveRoom(userId, reason);
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        super.onUserVideoAvailable(userId, available);
        Log.d(LOG_TAG, "onUserVideoAvailable: " + userId + available);
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        super.onUserAudioAvailable(userId, available);
        Log.d(LOG_TAG, "onUserAudioAvailable: " + userId + available);
    }

    @Override
    public void onSwitchRole(int errCode, String errMsg) {
        super.onSwitchRole(errCode, errMsg);
        if(errCode == 0){
            Logger2.debugObject("onSwitchRole:Success");
        }else{
            LSLogUtils.dAli("onSwitchRole:Fail code-> %d ,error-> %s",errCode,errMsg);
        }

        // Each waiting callback is notified once and then removed, so a later onSwitchRole finds
        // the list empty.
        Iterator<StatusCallback> iterator = switchRoleCallbacks.iterator();
        while (iterator.hasNext()) {
            StatusCallback callback = iterator.next();
            if (errCode == 0) {
                callback.onSuccess();
            } else {
                callback.onFailure(errCode, errMsg);
            }
            iterator.remove();
        }
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        super.onUserSubStreamAvailable(userId, available);
    }

    /**
     * Only delegates to the base listener; no state in this class depends on statistics.
     */
    @Override
    public void onStatistics(TRTCStatistics statistics) {
        super.onStatistics(statistics);
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        super.onFirstVideoFrame(userId, streamType, width, height);
        Log.d(LOG_TAG, "onFirstVideoFrame: " + userId + streamType + width);
    }

    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
    }

    @Override
    public void onTryToReconnect() {
        super.onTryToReconnect();
    }

    @Override
    public void onConnectionRecovery() {
        super.onConnectionRecovery();
    }

    @Override
    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int completedCount, int totalCount) {
        super.onSpeedTest(currentResult, completedCount, totalCount);
    }

    @Override
    public void onCameraDidReady() {
        super.onCameraDidReady();
        Log.d(LOG_TAG, "onCameraDidReady");
    }

    @Override
    public void onMicDidReady() {
        super.onMicDidReady();
        Log.d(LOG_TAG, "onMicDidReady");
    }

    @Override
    public void onAudioRouteChanged(int newRoute, int oldRoute) {
        super.onAudioRouteChanged(newRoute, oldRoute);
    }

    /**
     * CDN publish results are passed on but do not change the mixing flags or mixUserIds here.
     */
    @Override
    public void onStartPublishCDNStream(int err, String errMsg) {
        super.onStartPublishCDNStream(err, errMsg);
    }

    @Override
    public void onStopPublishCDNStream(int err, String errMsg) {
        super.onStopPublishCDNStream(err, errMsg);
    }
}
