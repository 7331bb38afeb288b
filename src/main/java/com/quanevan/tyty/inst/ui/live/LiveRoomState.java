/*
 * Declares a live classroom's state as queries plus two setters. It covers room and lecture
 * details, the local user's and teacher's records, and flags for hand raising, chat, mute,
 * recording, media, live status, lock, screen sharing, mic linking and finish. It also covers the
 * online count, layout choices, and per-user camera and mic checks keyed by a user id string. Only
 * setLoading and setRoom change anything; each other method is a query.
 */
package com.quanevan.tyty.inst.ui.live;

import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.SV2Room;
import com.quanevan.service.social.model.course.eClassLayoutType;

/**
 * 直播教室状态接口
 */
public interface LiveRoomState {

    /**
     * 获取房间id
     */
    String getRoomId();

    /**
     * 是否手举起来
     */
    boolean isHandRaised();

    /**
     * 聊天开关状态
     */
    boolean isChatEnabled();

    /**
     * 是否禁音
     */
    boolean isMuted();

    /**
     * 是否录制中
     */
    boolean isRecording();

    /**
     * 视频开关状态
     */
    boolean isVideoEnabled();

    /**
     * 音频开关状态
     */
    boolean isAudioEnabled();

    /**
     * 获取自己信息
     */
    SLiveOnlineUser getSelfUser();

    /**
     * 获取讲师信息
     */
    SLiveOnlineUser getTeacherUser();

    /**
     * 获取课程详情
     */
    SLecture getLecture();

    /**
     * 获取房间详情
     */
    SV2Room getRoom();

    boolean isAssistant();

    boolean isPatrolTeacher();

    /**
     * 是否直播中
     */
    boolean isLive();

    /**
     * 房间状态
     */
    boolean isRoomLocked();

    /**
     * 是否分享过屏幕
     */
    boolean isScreenShared();

    /**
     * 获取在线用户数
     */
    int getOnlineCount();

    /**
     * 设置是否加载中
     */
    void setLoading(boolean loading);
    /**
     * 设置房间数据
     */
    void setRoom(SV2Room room);

    /**
     * 当前用户视频是否打开状态
     */
    boolean isUserVideoOn(String userId);

    /**
     * 当前用户麦是否打开状态
     */
    boolean isUserMicOn(String userId);

    /**
     * 布局模式
     */
    int getLayoutMode();

    /**
     * 教室模式
     */
    eClassLayoutType getClassLayoutType();

    String getTeacherId();

    /**
     * 是否连麦中（连麦时保持麦克风打开）
     */
    boolean isLinkingMic();

    /**
     * 课程是否已结束
     */
    boolean isFinished();

    /**
     * 离开时是否显示默认离开图
     */
    boolean useLeaveImage();

}
