/*
 * Base presenter for a live classroom that receives TRTC events and carries out tutorial-view
 * requests. It delegates them to a room view, a TRTC manager, an IM command sender and a
 * whiteboard controller, held in protected fields this class does not set itself. It loads room
 * data with up to three attempts and sends a heartbeat every 60 seconds. When the server reports
 * the room closed, it stops the heartbeat and calls onLiveClosed. Whiteboard menu actions switch
 * the board mode, update the room's openWhiteBoard flag and, in a standalone session, broadcast an
 * open or close command. Per-user video events can wait in a queue until runPendingActions replays
 * them, and toggleFullscreen tears everything down.
 */
package com.quanevan.tyty.inst.ui.live_v2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.ilive.LiveImManager;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.gson.OpenSource;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.social.model.course.UpdateOnlineState;
import com.quanevan.service.social.model.course.V2RoomOnlineResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardController;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardPresenter;
import com.quanevan.tyty.inst.ui.live_v2.tutorial.LiveRoomView;
import com.quanevan.tyty.inst.ui.live_v2.tutorial.TutorialView;
import com.quanevan.tyty.inst.ui.live_v2.view.LivingMenu;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.TEduBoardSubview;
import com.quanevan.tyty.inst.ui.live_v2.whiteboard.WhiteboardController;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.trtc.TRTCCloudListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import solid.ren.skinlibrary.apply.SkinFacade;

public abstract class LivePresenter extends TRTCCloudListener implements TutorialView {

    public boolean isActive = true;

    protected LiveJoinHelper roomData;
    protected LiveRoomView tutorialController;
    protected LiveTrtcManager liveRenderer;
    /**
     * 腾讯IM，发送指令消息
     */
    protected LiveImChatManager imSender;

    protected LiveRoomEventDispatcher stateHolder=new LiveRoomEventDispatcher();

    protected ChatAdapter eventHandler;

    protected WhiteboardController whiteboardPresenter;
    /**
     * 按用户缓存的待执行视频回调
     */
    protected final Map<String, List<Runnable>> pendingActions = new HashMap<>();

    protected Set<String> pendingUserIds = new HashSet<>();

    protected Runnable delayedRunnable;

    /**
     * Relies on roomData already holding a lecture with a teacher.
     */
    protected String getTeacherId() {
        return roomData.getLecture().teacher.getID();
    }

    /**
     * The whiteboard id from roomData is what gets passed to the whiteboard as the room type.
     */
    private int getRoomType(){
        return roomData.getWhiteBoardId();
    }
    /**
     * 在线状态定时上报
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private Future onlineUpdateTask;
    protected void startOnlineUpdates() {
        scheduleOnlineUpdates();
    }
    private void refreshOnlineState() {
        // The heartbeat's result is ignored here; only a closed-room response has an effect, and
        // updateOnlineState handles that itself.
        updateOnlineState(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
            }
        });
    }
    /**
     * 定时触发同步在线状态事件
     */
    private void scheduleOnlineUpdates() {
        // The first heartbeat goes out immediately, then every 60 seconds at a fixed rate.
        onlineUpdateTask = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                refreshOnlineState();
            }
        }, 0, 60, TimeUnit.SECONDS);
    }
    private void updateOnlineState(final BooleanFinishListener listener) {
        // The teacher of this lecture reports state 1 and count 20; every other user reports 0 and
        // 10.
        boolean setOnlineState = AppGlobals.userSession.isTeacherSession(roomData.getTeacherId());
        int iState = setOnlineState ? 1 : 0;
        int iCount = setOnlineState ? 20 : 10;
        Services.socialActivityService.sendHeartbeat(roomData.getLectureIdString(), iState, iCount, new ResponseCallback<UpdateOnlineState>() {
            @Override
            public void onFinish(UpdateOnlineState result, Exception e) {
                handleUpdateResponse(result, e);
            }
            private void handleUpdateResponse(UpdateOnlineState result, Exception e) {
                if (e == null && result != null) {
                    // The periodic task is cancelled and cleared before onLiveClosed so no further
                    // heartbeats fire. The listener is not called in this case.
                    if (result.isCloseLiveRoom()) {
                        if (onlineUpdateTask != null) {
                            onlineUpdateTask.cancel(true);
                            onlineUpdateTask = null;
                        }
                        onLiveClosed();
                        return;
                    }
                    listener.onFinish(true);
                } else {
                    // 同步服务器状态失败了
                    listener.onFinish(false);
                }
            }
        });
    }

    // 获取房间信息
    protected void fetchRoom(BooleanFinishListener callback) {
        // Starting at 3, the request is made at most three times. Failures at 3 and 2 retry, and a
        // failure at 1 reports false.
        fetchRoomWithRetries(3, callback);
    }


    private void fetchRoomWithRetries(int retriesLeft, final BooleanFinishListener callback) {
        Services.socialActivityService.getLiveRoomByLecture(roomData.getLectureIdString(), new ResponseCallback<V2RoomOnlineResponse>() {
            @Override
            public void onFinish(V2RoomOnlineResponse result, Exception e) {
                handleRoomResponse(result, e);
            }
            private void handleRoomResponse(V2RoomOnlineResponse result, Exception e) {
                if (ErrorToaster.handleResultInActivity(result, e, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                    // On success the room from the response is stored in roomData before the
                    // callback reports true.
                    roomData.setRoom(result.v2Room);
                    callback.onFinish(true);
                } else {
                    // http请求重试
                    if (retriesLeft == 1) {
                        callback.onFinish(false);
                    } else {
                        fetchRoomWithRetries(retriesLeft - 1, callback);
                    }
                }
            }
        });
    }

    @Override
    public void resetLive() {
        // Returns quietly once toggleFullscreen has cleared the renderer.
        if (liveRenderer == null) {
            return;
        }
        liveRenderer.toggleMirror();
    }

    protected void setLayoutMode(int pattern) {
        // Leaves the TRTC room first, then shows the kick dialog with the given pattern.
        liveRenderer.exitRoom();
        tutorialController.showKickDialog(pattern);
    }

    @Override
    public void dismissDialog(BooleanFinishListener listener) {
        // Opens the whiteboard on the room view's activity at a 4:3 ratio, with the teacher id and
        // the whiteboard id as room type. The listener receives the result.
        whiteboardPresenter.openWhiteboard(tutorialController.getActivity(), "4:3", true,
                getTeacherId(),getRoomType(),
                listener);
    }

    @Override
    public void requestOpenSource(FinishListener<OpenSource> listener) {
        whiteboardPresenter.selectContent(listener);
    }

    @Override
    public void hideAnswerCard(BooleanFinishListener listener) {
        whiteboardPresenter.closeWhiteboard(listener);
    }

    @Override
    public void reloadRoster(BooleanFinishListener listener) {

    }

    @Override
    public AnswerCardPresenter getAnswerCardView() {
        return null;
    }

    @Override
    public AnswerCardController getAnswerCardController() {
        return null;
    }

    @Override
    public Set<String> getUserIds() {
        return null;
    }

    @Override
    public void startLive() {

    }

    @Override
    public void performMenuAction(final LivingMenu.eAction action, final BooleanFinishListener callback) {
        // Close and Hide both switch the board to Staff mode, but only Close broadcasts CLOSE_WB
        // in a standalone session. Every other action toggles the board, and only Open broadcasts
        // OPEN_WB. The flag changes only on success, while a non-null callback always receives the
        // result.
        if (action == LivingMenu.eAction.Close || action == LivingMenu.eAction.Hide) {
            // 关闭活动
            tutorialController.switchBoardMode(TEduBoardSubview.eBoardMode.Staff, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        if (AppGlobals.userSession.isStandalone()) {
                            if (action == LivingMenu.eAction.Close) {
                                sendCommand(eCmdType.CLOSE_WB, MessageSendCallback.createEmpty());
                            }
                        }
                        roomData.getRoom().openWhiteBoard = false;
                    }
                    if (null != callback) {
                        callback.onFinish(success);
                    }
                }
            });
        } else {
            // 打开活动
            tutorialController.toggleBoard(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        if (AppGlobals.userSession.isStandalone()) {
                            if (action == LivingMenu.eAction.Open) {
                                sendCommand(eCmdType.OPEN_WB, MessageSendCallback.createEmpty());
                            }
                        }
                        roomData.getRoom().openWhiteBoard = true;
                    }
                    if (null != callback) {
                        callback.onFinish(success);
                    }
                }
            });
        }
    }

    @Override
    public void cancelMenuAction(final LivingMenu.eAction action, final BooleanFinishListener callback) {
        // For actions other than Close and Hide, the board closes in sequence. openWhiteBoard
        // becomes true only for Open in a standalone session, and otherwise stays as it was. Close
        // and Hide switch to Doc mode, and in a standalone session both broadcast CLOSE_WB.
        if (action != LivingMenu.eAction.Close && action != LivingMenu.eAction.Hide) {
            tutorialController.closeBoardInSequence(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        if (AppGlobals.userSession.isStandalone()) {
                            if (action == LivingMenu.eAction.Open) {
                                sendCommand(eCmdType.OPEN_WB, MessageSendCallback.createEmpty());
                                roomData.getRoom().openWhiteBoard = true;
                            }
                        }
                    }
                    if (null != callback) {
                        callback.onFinish(success);
                    }
                }
            });
        } else {
            tutorialController.switchBoardMode(TEduBoardSubview.eBoardMode.Doc, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        // 发一条关闭底图的指令消息
                        if (AppGlobals.userSession.isStandalone()) {
                            sendCommand(eCmdType.CLOSE_WB, MessageSendCallback.createEmpty());
                        }
                        roomData.getRoom().openWhiteBoard = false;
                    }
                    if (null != callback) {
                        callback.onFinish(success);
                    }
                }
            });
        }
    }

    @Override
    public void toggleFullscreen() {
        // The heartbeat task is cancelled and its executor shut down for good. The IM status
        // listener and delayedRunnable are removed. The renderer and whiteboard are released
        // before their fields are cleared. Afterwards, sendCommand and resetLive return without
        // doing anything.
        if (onlineUpdateTask != null) {
            onlineUpdateTask.cancel(true);
        }
        scheduler.shutdownNow();
        LSLogUtils.d("Presenter已释放");
        LiveImManager.getInstance().setUserStatusListener2((TIMUserStatusListener) null);
        AppGlobals.runtimeConfig.mainHandler.removeCallbacks(delayedRunnable);
        stateHolder = null;

        liveRenderer.release();
        liveRenderer = null;
        tutorialController = null;
        imSender = null;
        eventHandler = null;
        whiteboardPresenter.release();
        whiteboardPresenter=null;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void handleMenuAction(final LivingMenu.eAction action, final BooleanFinishListener callback) {
        // Open and Show stop board sharing and set openWhiteBoard true; other actions switch to
        // White mode and set it false. In a standalone session, only Open broadcasts OPEN_WB and
        // only Close broadcasts CLOSE_WB.
        if (action == LivingMenu.eAction.Open || action == LivingMenu.eAction.Show) {
            tutorialController.stopBoardShare(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        if (AppGlobals.userSession.isStandalone()) {
                            if (action == LivingMenu.eAction.Open) {
                                sendCommand(eCmdType.OPEN_WB, MessageSendCallback.createEmpty());
                            }
                        }
                        roomData.getRoom().openWhiteBoard = true;
                    }
                    if (null != callback) {
                        callback.onFinish(success);
                    }
                }
            });
        } else {
                tutorialController.switchBoardMode(TEduBoardSubview.eBoardMode.White, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            // 发一条关闭底图的指令消息
                            if (AppGlobals.userSession.isStandalone()) {
                                if (action == LivingMenu.eAction.Close) {
                                    sendCommand(eCmdType.CLOSE_WB, MessageSendCallback.createEmpty());
                                }
                            }
                            roomData.getRoom().openWhiteBoard = false;
                        }
                        if (null != callback) {
                            callback.onFinish(success);
                        }
                    }
                });
        }
    }

    protected void sendCommand(eCmdType command, TIMCallBack callBack) {
        // Once imSender is cleared, the command is dropped and the callback is never invoked.
        if (null == imSender) {
            return;
        }
        imSender.sendCommand(command, callBack);
    }
    protected void sendCommandToUser(SUser targetUser, eCmdType command, TIMCallBack callBack) {
        // Sends to the user's IM id. A null user or a cleared sender drops the command without
        // calling back.
        if (null == targetUser) return;
        if (null == imSender) return;
        imSender.sendCommandInternal(command, targetUser.txImUserId, callBack);
    }

    protected void sendCommandToUserId(String targetUserId, eCmdType command, TIMCallBack callBack) {
        // Same as sendCommandToUser, but with a raw IM user id.
        if (null == targetUserId) return;
        if (null == imSender) return;
        imSender.sendCommandInternal(command, targetUserId, callBack);
    }

    protected void closeAllSubStreams(){
        // Turns sub streams off on the server first. Only a successful response starts the IM
        // close-command loop, and a failure does nothing further.
        Services.socialActivityService.setSubStream(roomData.getLectureIdString(), false, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {
                handleCloseResponse(response, e);
            }
            private void handleCloseResponse(BaseResponse response, Exception e) {
                if (e == null && response != null && response.isSucess()) {
                    closeSubStreamsRecursively(3);
                }
            }
        });
    }


    // 递归发送关闭辅流的IM指令
    protected void closeSubStreamsRecursively(final int attemptsLeft) {
        // Resends after every result, success or not, until the count reaches zero. Starting at 3,
        // commands go out at 3, 2, 1 and 0, four sends in all. With no imSender the first send is
        // dropped, its callback never fires, and the loop ends.
        sendCommand(eCmdType.CLOSE_SUBSTREAM, new MessageSendCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                // 如果还有剩余次数, 递归调用自己
                if (attemptsLeft > 0) {
                    closeSubStreamsRecursively(attemptsLeft - 1);
                }
            }
        });
    }

    @Override
    public void onMicDidReady() {
        super.onMicDidReady();

    }

    /**
     * 只处理视频显示
     */
    @Override
    public void onUserVideoAvailable(final String userId, final boolean available) {
        // Holding the map's lock makes the check-and-queue atomic with the other handler.
        // Unavailable video goes to onTipMessage and available video to onChatMessage, with a
        // third argument of false. If the user has a pending list the call is queued; otherwise it
        // runs on the calling thread.
        synchronized (pendingActions) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (!available) {
                        tutorialController.onTipMessage(liveRenderer, userId, false);
                    } else {
                        tutorialController.onChatMessage(liveRenderer, userId, false);
                    }
                }
            };
            List<Runnable> runnableList = pendingActions.get(userId);
            if (runnableList == null) {
                runnable.run();
            } else {
                runnableList.add(runnable);
            }
        }
    }

    @Override
    public void sendIMMessage(String msgContent, TIMCallBack callBack) {

    }

    @Override
    public void onUserSubStreamAvailable(final String userId, final boolean available) {
        // Same flow as onUserVideoAvailable for the sub stream, passing true as the third
        // argument.
        synchronized (pendingActions) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (!available) {
                        tutorialController.onTipMessage(liveRenderer, userId, true);
                    } else {
                        tutorialController.onChatMessage(liveRenderer, userId, true);
                    }
                }
            };
            List<Runnable> runnableList = pendingActions.get(userId);
            if (runnableList == null) {
                runnable.run();
            } else {
                runnableList.add(runnable);
            }
        }
    }

    protected void runPendingActions(String userId) {
        // Runs queued callbacks in arrival order, then removes the entry so later events for this
        // user run immediately. A list must exist for userId, and this method does not take the
        // map's lock.
        List<Runnable> runnableList = pendingActions.get(userId);
        for (Runnable runnable : runnableList) {
            runnable.run();
        }
        pendingActions.remove(userId);
    }

    @Override
    public void setVideoEnabled(boolean enable, boolean skipNotify, BooleanFinishListener listener) {

    }

    @Override
    public void setMicEnabled(boolean enable, BooleanFinishListener listener) {

    }

    @Override
    public void setSpeakerEnabled(Context context, boolean enable, BooleanFinishListener listener) {

    }

    public abstract void initView();

    /**
     * Empty hook, reached when a heartbeat reports the room closed.
     */
    public void onLiveClosed() {

    }

    @Override
    public void pauseLive() {

    }

    @Override
    public void stopLive() {
    }


    @Override
    public void closeLive() {

    }

    @Override
    public void onCameraDidReady() {

    }

    @Override
    public void onError(int errId, String errMsg, Bundle extraInfo) {
        super.onError(errId, errMsg, extraInfo);
    }


    @Override
    public void openUserDialog(Context context, SLiveOnlineUser targetLiveUser, boolean isUserVideoEnable, final BooleanFinishListener listener) {

    }


    @Override
    public void confirmUser(SLiveOnlineUser user, BooleanFinishListener finishListener) {

    }

    @Override
    public void showTutorial() {

    }

    @Override
    public void hideTutorial() {

    }


    @Override
    public void muteUser(SLiveOnlineUser targetUser, BooleanFinishListener finishListener) {

    }

    @Override
    public void banUser(SLiveOnlineUser targetUser, BooleanFinishListener finishListener) {

    }

    @Override
    public void unbanUser(SLiveOnlineUser targetUser, BooleanFinishListener finishListener) {

    }

    @Override
    public void kickUser(SLiveOnlineUser targetUser, BooleanFinishListener finishListener) {

    }

    @Override
    public void setViewVisibility(View v, int visibility) {

    }

    @Override
    public void openInviteDialog(Context context, boolean isStandalone, final BooleanFinishListener finishListener) {

    }

    @Override
    public void selectUser(SUser avTargetUser, BooleanFinishListener finishListener) {

    }

    @Override
    public void setUserAuthority(final SUser targetUser, boolean isAuditMic, final BooleanFinishListener finishListener) {

    }

    @Override
    public void setUserStatus(final SUser targetUser, int actionCode, final BooleanFinishListener finishListener) {

    }

}
