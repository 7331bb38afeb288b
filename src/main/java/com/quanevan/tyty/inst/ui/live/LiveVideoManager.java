/*
 * Receives TRTC callbacks and turns them into on-screen video. Each user's video and audio
 * availability is stored in maps, views are registered by IM user id, and remote views are started
 * or stopped through the LiveTrtcManager. When AppGlobals.isModeCode17() is true, the number of
 * streams shown at once is capped by maxVideoCount using seatManager. This class counts its
 * pending entries as occupied seats, calls deactivate when a user takes a seat, and calls activate
 * when a user waits or loses one. In that mode, attaching views, departures, accepted video
 * changes and real cap changes call refreshSeats; the other mode starts any remote video whose
 * view is attached.
 */
package com.quanevan.tyty.inst.ui.live;

import android.text.TextUtils;

import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.inst.ui.live.ui.oneToMany.TopViewItem;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;
import com.quanevan.tyty.inst.ui.live_v2.LiveOnlineUsers;
import com.tencent.trtc.TRTCCloudListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频管理类 - 负责管理所有视频(不单单是摄像头)
 */
public class LiveVideoManager extends TRTCCloudListener implements UserVideoChecker {

    private LiveTrtcManager streamController;
    /**
     * Maps IM user id to the view showing that user; entries are added on attach and removed when
     * the user leaves.
     */
    private Map<String, LiveViewWrapper> viewWrappers = new HashMap<>();
    /**
     * Latest availability reported by TRTC for each user; an id never reported reads as false in
     * hasVideo and isAudioAvailable.
     */
    private Map<String, Boolean> videoAvailableMap = new HashMap<>();
    private Map<String, Boolean> audioAvailableMap = new HashMap<>();
    /**
     * Seat cap used when isModeCode17 holds; it is four until setMaxVideoCount changes it.
     */
    private int maxVideoCount = 4;
    /**
     * Built with the teacher id; this class treats its pending side as seated users and its active
     * side as waiting users.
     */
    ParticipantQueue seatManager;
    private LiveViewWrapper mainView;
    /**
     * subStreamActive records the last sub-stream report; subStreamEnabled decides whether that
     * stream may be drawn into mainView.
     */
    private boolean subStreamActive = false;
    private boolean subStreamEnabled;
    private String priorityUserId;
    private String assistantUserId;
    private String teacherUserId;
    private LiveOnlineUsers userProvider;
    private StreamListener streamListener;

    /**
     * Optional hook: canStream decides whether a stopped view shows the user-leave state instead
     * of a placeholder, and onUserAudioChanged receives every audio change after the view is
     * updated.
     */
    public interface StreamListener {
        boolean canStream(String userId);
        void onUserAudioChanged(String userId, boolean available);
    }

    public LiveVideoManager(LiveTrtcManager streamController, LiveOnlineUsers userProvider, String teacherId, String assistantId) {
        this.streamController = streamController;
        this.teacherUserId = teacherId;
        this.assistantUserId = assistantId;
        this.userProvider = userProvider;
        this.seatManager = new ParticipantQueue(teacherId);
    }


    public void setSubStreamEnabled(boolean enable) {
        subStreamEnabled = enable;
    }

    public void setMainView(LiveViewWrapper viewWrapper) {
        mainView = viewWrapper;
    }

    public void setStreamListener(StreamListener listener) {
        streamListener = listener;
    }

    //把壳子和绑定的用户UI关联
    public synchronized void onViewAttached(LiveViewWrapper viewWrapper) {
        // Registers the wrapper under its held user's IM id, replacing any earlier wrapper for
        // that id. With isModeCode17, the user is started if a seat is free; otherwise a remote
        // user's view is stopped, or shows a placeholder when it has no user id, and seats are
        // then rebalanced. In the other mode, remote video starts only when the user has video, is
        // not the local user and the view is not already streaming; the local user's view is left
        // alone.
        AppHelper.checkNotNull(viewWrapper.getHoldUser());

        if (viewWrapper.getHoldUser() != null) {
            viewWrappers.put(viewWrapper.getHoldUser().txImUserId, viewWrapper);

            if (AppGlobals.isModeCode17()) {
                if (seatManager.pendingCount() < maxVideoCount) {
                    startUserStream(viewWrapper.getTxUserId());
                } else if (!AppGlobals.userSession.profile.txImUserId.equals(viewWrapper.getTxUserId())) {
                    if (viewWrapper.getTxUserId() != null) {
                        stopUserStream(viewWrapper, viewWrapper.getTxUserId());
                    } else {
                        viewWrapper.showPlaceholder();
                    }
                }
            }
        }

        if (AppGlobals.isModeCode17()) {
            refreshSeats();
        } else if (hasVideo(viewWrapper.getTxUserId()) && !isLocalUser(viewWrapper.getTxUserId()) && !viewWrapper.isStartStream()) {
            viewWrapper.setStartStream(true);
            viewWrapper.showVideoView();
            streamController.startRemoteView(viewWrapper.getTxUserId(), viewWrapper.getTxVideoView());
        } else {
            if (!AppGlobals.userSession.profile.txImUserId.equals(viewWrapper.getTxUserId())) {
                if (viewWrapper.getTxUserId() != null) {
                    stopUserStream(viewWrapper, viewWrapper.getTxUserId());
                } else {
                    viewWrapper.showPlaceholder();
                }
            }
        }
    }

    public void refreshView(LiveViewWrapper viewWrapper){
        //重新去确认绑定视频
        onViewAttached(viewWrapper);
    }

    /**
     * 用户离开的处理
     *
     * @param userId
     */
    public synchronized void onUserLeft(String userId) {
        // The view is dropped from the map first, so later callbacks for this id find no view.
        LiveViewWrapper viewWrapper = viewWrappers.get(userId);
        if (viewWrapper != null) {
            viewWrappers.remove(userId);
            if (viewWrapper.getTxUserId() != null && viewWrapper.isStartStream() && !isLocalUser(userId)) {    // 点击可能会出现异常， viewWrapper.getTxUserId()为null
                stopUserStream(viewWrapper, userId);
            } else {
                viewWrapper.showPlaceholder();
            }
        }

        // With isModeCode17, the leaving id is passed to seatManager.activate, and refreshSeats
        // can then give any freed seat to a waiting user.
        if (AppGlobals.isModeCode17()) {
            seatManager.activate(userId);
            refreshSeats();
        }
    }

    public boolean isLocalUser(String userId) {
        // Compares against the signed-in profile's IM id; the checks that use it keep the local
        // user from being started as a remote view.
        return AppGlobals.userSession.profile.txImUserId.equals(userId);
    }

    public LiveViewWrapper getViewWrapper(String userId) {
        return viewWrappers.get(userId);
    }

    /**
     * Returns the field itself, so callers see later updates.
     */
    public Map<String, Boolean> getAudioAvailableMap() {
        return audioAvailableMap;
    }

    public boolean isUserMuted(String userId) {
        return !isAudioAvailable(userId);
    }

    public void muteLocalAudio(boolean mute) {
        streamController.muteLocalAudio(mute);
    }

    public boolean isAudioAvailable(String userId) {
        return (audioAvailableMap.get(userId) != null && audioAvailableMap.get(userId));
    }

    @Override
    public boolean hasVideo(String txUserId) {
        return (videoAvailableMap.get(txUserId) != null && videoAvailableMap.get(txUserId));
    }

    public boolean isSubStreamActive() {
        return subStreamActive;
    }

    private void logVideoState(String txUserId, boolean hasVideo) {
        SLiveOnlineUser liveOnlineUser = userProvider.findUser(txUserId);
        String userName = liveOnlineUser != null ? UserNameHelper.getDisplayName(liveOnlineUser) : txUserId;
        LSLogUtils.dAli("直播状态\n用户%s%s画面", userName, hasVideo ? "有" : "无");
    }

    private void logAudioState(String txUserId, boolean hasAudio) {
        SLiveOnlineUser liveOnlineUser = userProvider.findUser(txUserId);
        String userName = liveOnlineUser != null ? UserNameHelper.getDisplayName(liveOnlineUser) : txUserId;
        LSLogUtils.dAli("直播状态\n用户%s%s音频", userName, hasAudio ? "有" : "无");
    }

    @Override
    public void onUserVideoAvailable(String txUserId, boolean available) {
        super.onUserVideoAvailable(txUserId, available);

        // Stored before routing, so hasVideo already reflects the new state inside updateVideoSlot
        // and applyVideoState.
        videoAvailableMap.put(txUserId, available);

        if (AppGlobals.isModeCode17()) {
            updateVideoSlot(txUserId, available);
        } else {
            applyVideoState(txUserId, available);
        }
    }

    /**
     * Places a user for a video change. A seated user gaining video, or a waiting user losing it,
     * needs no change. When seats are full, new video from the teacher or priorityUserId trims
     * seats to one below the cap and takes the freed seat; anyone else is sent to waiting and
     * shown without video despite TRTC's report. With a free seat, video seats the user and no
     * video makes them wait. Example: a cap of 4 with 4 seated and the teacher's video arriving
     * calls trimSeats(3), then the teacher takes the fourth seat.
     */
    private void updateVideoSlot(String userId, boolean available) {

        // 收到有视频流的回调，要检查是否有数量上限，无上限可直接加入
        if (available && seatManager.isPending(userId)) {
            return;
        }

        if (!available && seatManager.isActive(userId)) {
            return;
        }

        if (seatManager.pendingCount() >= maxVideoCount) {

            if (available) {
                if (userId.equals(teacherUserId) || userId.equals(priorityUserId)) {
                    // 老师或优先用户直接显示，并让出一个座位
                    int targetCount = maxVideoCount - 1;

                    trimSeats(targetCount);
                    seatManager.deactivate(userId);
                } else {
                    available = false;
                    seatManager.activate(userId);
                }
            } else {
                seatManager.activate(userId);
            }

        } else {

            if (available) {
                seatManager.deactivate(userId);
            } else {
                seatManager.activate(userId);
            }
        }

        applyVideoState(userId, available);

        refreshSeats();
    }

    /**
     * Logs, then acts only when a view is registered for the user: video starts the remote view
     * into it, and no video goes through stopUserStream.
     */
    private void applyVideoState(String txUserId, boolean available) {
        logVideoState(txUserId, available);

        LiveViewWrapper viewWrapper = viewWrappers.get(txUserId);
        if (viewWrapper != null) {
            if (available) {
                viewWrapper.setStartStream(true);
                streamController.startRemoteView(txUserId, viewWrapper.getTxVideoView());
                viewWrapper.showVideoView();
            } else {
                stopUserStream(viewWrapper, txUserId);
            }
        }
    }

    /**
     * Takes the seated user at index off their seat. When that user has a view, they are moved to
     * waiting and their stream is stopped. Returns whether a non-empty id was removed.
     */
    private boolean removeSeatAt(int index) {
        String userId = seatManager.removePendingAt(index);
        LiveViewWrapper viewWrapper = viewWrappers.get(userId);
        if (viewWrapper != null) {
            seatManager.activate(userId);
            stopUserStream(viewWrapper, userId);
        }
        return !TextUtils.isEmpty(userId);
    }

    /**
     * When seats are free, waiting users are tried from the last index down through
     * startUserStream, stopping as soon as seats are full; that call seats only users with video.
     * When seats exceed the cap, for example after setMaxVideoCount lowers it from 4 to 2, the
     * surplus is trimmed.
     */
    public void refreshSeats() {

        // 分配展示空位
        if (seatManager.pendingCount() < maxVideoCount) {
            int index = seatManager.activeCount() - 1;
            while (index >= 0) {
                if (seatManager.pendingCount() >= maxVideoCount) {
                    return;
                }
                startUserStream(seatManager.activeAt(index));
                index--;
            }
            return;
        }

        // retrim
        if (seatManager.pendingCount() > maxVideoCount) {
            trimSeats(maxVideoCount);
        }
    }

    /**
     * Seats a user on request. It is ignored if the user is already seated or has no reported
     * video. A full set is trimmed to one below the cap first, so a seat is free for
     * startUserStream.
     */
    public void activateUser(String userId) {

        if (seatManager.isPending(userId) ||
                videoAvailableMap.get(userId) == null || !videoAvailableMap.get(userId)) {
            return;
        }

        // 判断是否有空位
        if (seatManager.pendingCount() >= maxVideoCount) {
            trimSeats(maxVideoCount - 1);
        }

        startUserStream(userId);
    }

    /**
     * Passes the speaker id to seatManager as owner; clearCurrentSpeaker sets it back to null.
     */
    public void setCurrentSpeaker(String userId) {
        seatManager.setOwnerId(userId);
    }

    public void clearCurrentSpeaker() {
        seatManager.setOwnerId(null);
    }

    public void setMaxVideoCount(int count) {
        // Rebalancing runs only when the cap actually changes.
        if (count != maxVideoCount) {
            maxVideoCount = count;
            refreshSeats();
        }
    }

    /**
     * Does nothing for an empty id or an id without a registered view. The view is re-keyed under
     * its held user's id, which may differ from userId. A remote user with video whose view is
     * idle is seated and started; a remote user without video whose view is idle is moved to
     * waiting and shown stopped. A streaming view, or the local user's, is left as is.
     */
    private void startUserStream(final String userId) {
        LiveViewWrapper viewWrapper = null;
        if (!TextUtils.isEmpty(userId)) {
            viewWrapper = viewWrappers.get(userId);
        }

        if (viewWrapper != null) {
            if (viewWrapper.getHoldUser() != null) {
                viewWrappers.put(viewWrapper.getHoldUser().txImUserId, viewWrapper);
            }

            if (hasVideo(viewWrapper.getTxUserId()) && !isLocalUser(viewWrapper.getTxUserId()) && !viewWrapper.isStartStream()) {
                seatManager.deactivate(userId);
                viewWrapper.setStartStream(true);
                viewWrapper.showVideoView();
                streamController.startRemoteView(viewWrapper.getTxUserId(), viewWrapper.getTxVideoView());
            } else if (!isLocalUser(viewWrapper.getTxUserId()) && !viewWrapper.isStartStream()) {
                seatManager.activate(viewWrapper.getTxUserId());

                if (!AppGlobals.userSession.profile.txImUserId.equals(viewWrapper.getTxUserId())) {
                    if (viewWrapper.getTxUserId() != null) {
                        stopUserStream(viewWrapper, viewWrapper.getTxUserId());
                    } else {
                        viewWrapper.showPlaceholder();
                    }
                }
            }
        }
    }

    /**
     * Removes seats from the last index downward, checking the count before each removal so it
     * stops once no more than targetCount remain.
     */
    private void trimSeats(int targetCount) {
        for (int i = seatManager.pendingCount() - 1; i >= 0; i--) {

            if (seatManager.pendingCount() <= targetCount) {
                return;
            }
            removeSeatAt(i);
        }
    }

    /**
     * Marks the view as not streaming and stops the TRTC remote view. If streamListener says the
     * user can still stream, the view shows the leave state instead, flagged true only for the
     * teacher or assistant. With no listener, or on false, the placeholder is shown.
     */
    private void stopUserStream(LiveViewWrapper viewWrapper, String userId) {
        viewWrapper.setStartStream(false);

        streamController.stopRemoteView(userId);

        boolean showPlaceholder = true;
        if (streamListener != null) {

            if (streamListener.canStream(userId)) {
                showPlaceholder = false;
                viewWrapper.setUserLeave(userId.equals(teacherUserId) || userId.equals(assistantUserId));
                return;
            }
        }

        if (showPlaceholder) {
            viewWrapper.showPlaceholder();
        }
    }

    @Override
    public void onUserAudioAvailable(String txUserId, boolean available) {
        super.onUserAudioAvailable(txUserId, available);
        logAudioState(txUserId, available);

        // Stored before the view update. The mic icon shows muted when audio is unavailable; it is
        // drawn on the TopViewItem parent when the view sits in one, and on the wrapper otherwise.
        audioAvailableMap.put(txUserId, available);
        LiveViewWrapper viewWrapper = viewWrappers.get(txUserId);
        if (viewWrapper != null) {
            if (viewWrapper.getFirstParent() != null && viewWrapper.getFirstParent() instanceof TopViewItem) {
                ((TopViewItem) viewWrapper.getFirstParent()).setMicStatus(!available);
            } else {
                viewWrapper.setMicStatus(!available);
            }
        }

        if (streamListener != null) {
            streamListener.onUserAudioChanged(txUserId, available);
        }
    }

    @Override
    public void onUserSubStreamAvailable(String txUserId, boolean available) {
        super.onUserSubStreamAvailable(txUserId, available);

        // Recorded even when the stream is not drawn.
        subStreamActive = available;

        // Drawn only when the sub stream is both available and enabled and mainView has a TRTC
        // video view; a missing view just logs. Any other case, including available but not
        // enabled, resets mainView to its placeholder and stops the sub-stream view.
        if (available && subStreamEnabled) {

            if (mainView != null && mainView.getTxVideoView() != null) {
                mainView.showVideoView();
                mainView.setStartStream(true);
                streamController.startSubStreamView(txUserId, mainView.getTxVideoView());

            } else {
                if (mainView == null) {
                    LSLogUtils.dAli("没有显示屏幕共享的View");
                    return;
                }
                if (mainView.getTxVideoView() == null) {
                    LSLogUtils.dAli("没有显示屏幕共享的TRTCView");
                    return;
                }
            }
        } else {

            if (mainView != null) {
                mainView.showPlaceholder();
                mainView.setStartStream(false);
            }
            streamController.stopSubStreamView(txUserId);
        }
    }

    @Override
    public void onFirstVideoFrame(String txUserId, int streamType, int width, int height) {
        super.onFirstVideoFrame(txUserId, streamType, width, height);

        if (!AppGlobals.userSession.isCurrentTxUser(txUserId)) {              // 非本人的首帧到达后显示画面
            LiveViewWrapper viewWrapper = viewWrappers.get(txUserId);
            if (viewWrapper != null) {
                viewWrapper.showVideoView();
            }
        }
    }


}
